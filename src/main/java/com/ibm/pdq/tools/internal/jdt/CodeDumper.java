/*
 * Writes generated source to rootPath/<package folders>/<TypeName>Impl.java in UTF-8, creating the
 * folders as needed and overwriting any existing file, then prints the absolute path it wrote.
 */
package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.tools.exception.GenerationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the generated implementation, as &lt;Interface&gt;Impl.java in the package folder under the root path.
 */
public class CodeDumper {
	private String rootPath_;
	private ClassInfo classInfo_;

	public CodeDumper(String rootPath, ClassInfo classInfo) {
		rootPath_ = rootPath;
		classInfo_ = classInfo;
	}

	public void outputCode(String code) {
		// Package dots become folder separators, so package a.b with type Foo gives
		// rootPath/a/b/FooImpl.java.
		File folder = new File(rootPath_, classInfo_.getPackageName().replace('.', File.separatorChar));
		File file = new File(folder, classInfo_.getTypeName() + "Impl.java");
		// The result of mkdirs is not checked; if the folders are missing, opening the file fails
		// and is reported as a GenerationException.
		folder.mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			writer.write(code);
		} catch (IOException e) {
			throw new GenerationException("Unable to write " + file + ": " + e.getMessage(), e, null, null);
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
