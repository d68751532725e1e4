package com.ibm.pdq.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Test helper: a root path holding the sample sources, a Derby database for them, and runs of the
 * generator as its user starts it (pdq-generate), then compiling and loading what it wrote.
 */
public class Generation {
	public static final Path PROJECT = Paths.get(System.getProperty("user.dir"));
	public final Path dir;
	public final Path rootPath;
	public final String url;

	public Generation() throws Exception {
		dir = Files.createTempDirectory("pdqgen");
		rootPath = dir.resolve("src");
		Path sample = PROJECT.resolve("src/test/java/com/ibm/pdq/tools/sample");
		Path target = rootPath.resolve("com/ibm/pdq/tools/sample");
		Files.createDirectories(target);
		try (Stream<Path> files = Files.list(sample)) {
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, target.resolve(file.getFileName()));
		}
		url = "jdbc:derby:" + dir.resolve("db");
		try (Connection c = DriverManager.getConnection(url + ";create=true"); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE EMP (ID INT PRIMARY KEY, NAME VARCHAR(20), DEPT VARCHAR(10))");
			s.execute("INSERT INTO EMP VALUES (1, 'Ann', 'A'), (2, 'Bob', 'A'), (3, 'Cy', 'B')");
			s.execute("CREATE TABLE ITEM (\"id\" INT GENERATED ALWAYS AS IDENTITY, NAME VARCHAR(20))");
			s.execute("CREATE PROCEDURE ADD_AND_LIST(IN A INT, OUT S INT, INOUT C INT) PARAMETER STYLE JAVA LANGUAGE JAVA"
					+ " READS SQL DATA DYNAMIC RESULT SETS 2 EXTERNAL NAME 'com.ibm.pdq.runtime.Db.addAndList'");
		}
		shutdown();
	}

	/** Releases the database, so that the generator's JVM can open it. */
	public void shutdown() {
		try {
			DriverManager.getConnection(url + ";shutdown=true");
		} catch (SQLException e) {
			assertEquals("08006", e.getSQLState(), e.getMessage());
		}
	}

	/** The classpath of the database driver and of the procedures. */
	public static String userClasspath() throws Exception {
		return location(org.apache.derby.iapi.jdbc.AutoloadedDriver.class) + File.pathSeparator
				+ location(org.apache.derby.shared.common.error.StandardException.class) + File.pathSeparator
				+ PROJECT.resolve("target/test-classes") + File.pathSeparator + PROJECT.resolve("target/pdq-1.2.9-stubs.jar");
	}

	private static String location(Class<?> c) throws Exception {
		return Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
	}

	/** The arguments that connect the generator to the database. */
	public List<String> connection() throws Exception {
		return Arrays.asList("-rootPath", rootPath.toString(), "-url", url, "-username", "app", "-pass", "app",
				"-driverName", "org.apache.derby.iapi.jdbc.AutoloadedDriver", "-userClasspath", userClasspath());
	}

	/** The arguments that connect the generator to the database through the stand-in DB2 driver. */
	public List<String> db2Connection() throws Exception {
		return Arrays.asList("-rootPath", rootPath.toString(), "-url", db2Url(), "-username", "app", "-pass", "app",
				"-driverName", "com.ibm.db2.jcc.DB2Driver", "-userClasspath", userClasspath());
	}

	public String db2Url() {
		return url.replace("jdbc:derby:", "jdbc:db2:");
	}

	/** Runs pdq-generate with the arguments; returns what it printed, then "exit code " and its exit code. */
	public static String run(List<String> arguments) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>(Arrays.asList("bash", PROJECT.resolve("pdq-generate").toString()));
		command.addAll(arguments);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		byte[] output = process.getInputStream().readAllBytes();
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		return new String(output, StandardCharsets.UTF_8) + "exit code " + process.exitValue();
	}

	/** Compiles the generated implementation of the sample interface against the product jar and loads it. */
	public Class<?> compile(String interfaceName) throws Exception {
		Path source = rootPath.resolve("com/ibm/pdq/tools/sample/" + interfaceName + "Impl.java");
		Path classes = dir.resolve("classes");
		Files.createDirectories(classes);
		int status = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", classes.toString(), "-cp",
				PROJECT.resolve("target/pdq-1.2.9.jar") + File.pathSeparator + PROJECT.resolve("target/pdq-1.2.9-stubs.jar")
						+ File.pathSeparator + PROJECT.resolve("target/test-classes"), source.toString());
		assertEquals(0, status, "the generated source compiles");
		URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()}, getClass().getClassLoader());
		return loader.loadClass("com.ibm.pdq.tools.sample." + interfaceName + "Impl");
	}
}
