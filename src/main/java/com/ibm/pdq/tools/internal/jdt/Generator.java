package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.tools.PureQueryGenerator;
import com.ibm.pdq.tools.exception.GenerationException;

import java.sql.Connection;
import java.util.Properties;

import org.eclipse.jdt.core.IJavaProject;

/**
 * Generates pureQuery artifacts for an annotated interface.
 */

public class Generator extends PureQueryGenerator {

	/**
	 * This is a method that will be used to do the generation
	 * 
	 * @param generationProperties
	 * @param interfaceClassName
	 *            - this should be a fully qualified class name
	 * 
	 * @throws GenerationException
	 *             if any errors occurred during the processing or generation of the pureQuery
	 *             artifacts.
	 */
	@Override
	public void generate(Properties generationProperties, String interfaceClassName) {
		long startTime = System.currentTimeMillis();
		// Will create a classInfo instance
		ClassInfo classInfo = new ClassInfo();
		classInfo.setGenerationProperties(generationProperties);
		String projLoc = generationProperties.getProperty("rootPath");
		String userClasspath = generationProperties.getProperty("userClasspath");

		// A missing or empty rootPath falls back to the current directory.
		if (null == projLoc || 1 > projLoc.length())
			projLoc = ".";

		// Will initialize the environment for the AST related processing
		ASTEnvironmentInitializer processor = new ASTEnvironmentInitializer();
		IJavaProject javaProject = processor.getJavaProject(projLoc, userClasspath);

		long endTime = System.currentTimeMillis();
		System.out.println("Time to initilize workspace " + (endTime - startTime));

		try {
			// Now generate the pureQuery code
			startTime = System.currentTimeMillis();
			// A null connection makes DatabaseProcessor open its own, which it closes once the
			// metadata has been read.
			String code = generateCode(generationProperties, javaProject, interfaceClassName, classInfo,
					null);

			// Will dump the code
			CodeDumper codeDumper = new CodeDumper(projLoc, classInfo);
			codeDumper.outputCode(code);

			endTime = System.currentTimeMillis();
			System.out.println("Time to generate and dump code " + (endTime - startTime));
		} finally {
			// Will delete the project, whether the generation succeeded or failed
			startTime = System.currentTimeMillis();
			// Will check for the noCleanup option. If present we will not delete the
			// pureQueryGenProject
			String noCleanup = generationProperties.getProperty("noCleanup");
			// Cleanup runs even when generation fails. It is skipped only when noCleanup is
			// exactly "true"; the comparison is case-sensitive.
			if (noCleanup == null || !noCleanup.equals("true"))
				processor.cleanup(javaProject);
			endTime = System.currentTimeMillis();
			System.out.println("Time to delete project " + (endTime - startTime));
		}

	}

	/**
	 * This variant uses the caller's project and connection. Unlike the other generate, it writes
	 * no code and never cleans up the project.
	 */
	@Override
	public String generate(Properties generationProperties, IJavaProject javaProject,
			String className, Connection connection) throws GenerationException {

		// Will create a classInfo instance
		ClassInfo classInfo = new ClassInfo();
		classInfo.setGenerationProperties(generationProperties);

		return generateCode(generationProperties, javaProject, className, classInfo, connection);

	}

	private String generateCode(Properties generationProperties, IJavaProject javaProject,
			String className, ClassInfo classInfo, Connection connection) {

		// Use AST to gather information from the interface and its methods
		ASTProcessor infoProcessor = new ASTProcessor();
		infoProcessor.processInfo(className, javaProject, classInfo);

		// Obtain inforamtion from xml file
		String xmlFile = generationProperties.getProperty("xmlFile");
		if (xmlFile != null) {
			XmlProcessor xmlProcessor = new XmlProcessor(xmlFile, classInfo);
			xmlProcessor.processXmlInformation();
		}

		// Will process the SQL and produce processed SQL.
		SqlProcessor sqlProcessor = new SqlProcessor(classInfo, generationProperties);
		// The SQL must be processed before the metadata pass, since the database pass prepares
		// each method's processed SQL.
		sqlProcessor.processSql();

		/*
		 * The getting of metadata from the xml file and obtaining the information by connecting to
		 * the database are meant to be mutually exclusive operations
		 */
		String offlineGenerationMetadataFile = generationProperties.getProperty("offlineGenerationMetadata");
		// When an offline metadata file is given, no database is contacted and the connection
		// argument is ignored.
		if (offlineGenerationMetadataFile != null) {
			OfflineGenerationMetadataProcessor xmlProcessor = new OfflineGenerationMetadataProcessor(offlineGenerationMetadataFile,
					classInfo, generationProperties);
			xmlProcessor.processXmlInformation();
		} else {
			// Will connect to the database and determine the metadata for each of the methods.
			DatabaseProcessor databaseInfoProcessor = new DatabaseProcessor(classInfo,
					generationProperties, connection);
			databaseInfoProcessor.processInfo();
		}

		// Will start the validation
		Validator validator = new Validator(classInfo);
		validator.classAndMethodValidation();

		// Will generate the pureQuery code
		ClassGenerator generator = new ClassGenerator(classInfo);
		return generator.generate();
	}

}
