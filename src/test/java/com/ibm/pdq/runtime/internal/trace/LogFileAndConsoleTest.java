/*
 * Sets file and console log levels through system properties, runs one query through JdbcData with
 * the resulting logger, and compares the two outputs. The properties must be in place before
 * Log.getLogger is first called. The file at FINEST gets every record, while the console, captured
 * by swapping System.out, gets only FINE and above.
 */
package com.ibm.pdq.runtime.internal.trace;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.runtime.Db;
import com.ibm.pdq.runtime.internal.db.JdbcData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own (Log keeps its logger for the life of the JVM). */
public class LogFileAndConsoleTest {

	@Test
	void recordsGoToTheFileAndToTheConsoleAtItsLevel() throws Exception {
		File file = File.createTempFile("pdq", ".log");
		System.setProperty("pdq.log.file.level", "FINEST");
		System.setProperty("pdq.log.file.name", file.getPath());
		System.setProperty("pdq.log.console.level", "FINE");
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The swap happens before Log.getLogger runs, and the finally block restores System.out
		// even if the query throws.
		System.setOut(new PrintStream(console, true));
		try {
			JdbcData data = new JdbcData(Db.connect());
			data.setLogger(Log.getLogger());
			data.queryList("SELECT NAME FROM EMP WHERE ID = ?", 1);
		} finally {
			System.setOut(out);
		}
		String log = new String(Files.readAllBytes(file.toPath()));
		assertTrue(log.contains("ENTRY SELECT NAME FROM EMP WHERE ID = ?"), log);
		assertTrue(log.contains("Original SQL: SELECT NAME FROM EMP WHERE ID = ?"), log);
		// One row, NAME = Ann, logged as the method's return value.
		assertTrue(log.contains("RETURN [{NAME=Ann}]"), log);
		String shown = console.toString();
		assertTrue(shown.contains("FINE com.ibm.pdq.runtime.internal.db.JdbcData.processSql: Original SQL: SELECT NAME FROM EMP WHERE ID = ?"), shown);
		// ENTRY records appear in the file at FINEST but not on the console at FINE.
		assertFalse(shown.contains("ENTRY"), "FINER records stay below the console level");
	}
}
