package com.ibm.pdq.tools;

import com.ibm.pdq.tools.exception.GenerationException;
import com.ibm.pdq.tools.internal.jdt.Generator;

import java.sql.Connection;
import java.util.Properties;

import org.eclipse.jdt.core.IJavaProject;

/**
 * Generates the implementation of an annotated interface.
 */
public abstract class PureQueryGenerator {

	/**
	 * @return the generator
	 */
	public static PureQueryGenerator getGeneratorInstance() {
		return new Generator();
	}

	/**
	 * Generates the implementation of the interface and writes it under the rootPath property.
	 */
	public abstract void generate(Properties generationProperties, String interfaceClassName);

	/**
	 * @return the source of the implementation of the class of the given Java project
	 */
	public abstract String generate(Properties generationProperties, IJavaProject javaProject,
			String className, Connection connection) throws GenerationException;
}
