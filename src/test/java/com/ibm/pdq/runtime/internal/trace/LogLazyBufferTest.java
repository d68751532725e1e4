/*
 * With a lazy buffer of 10 set, records at the file level are held back from the log file until a
 * SEVERE record arrives, which writes the held records together with itself.
 */
package com.ibm.pdq.runtime.internal.trace;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own (Log keeps its logger for the life of the JVM). */
public class LogLazyBufferTest {

	@Test
	void bufferedRecordsAreWrittenWhenASevereOneComes() throws Exception {
		File file = File.createTempFile("pdq", ".log");
		System.setProperty("pdq.log.file.level", "FINE");
		System.setProperty("pdq.log.file.name", file.getPath());
		System.setProperty("pdq.log.lazy.buffer", "10");
		DataLogger logger = Log.getLogger();
		logger.sqlOriginal(this, "test", "SELECT 1");
		// The temp file starts empty and stays empty after a FINE record, because that record is
		// only buffered.
		assertEquals("", new String(Files.readAllBytes(file.toPath())));
		logger.log(Level.SEVERE, "failure");
		String log = new String(Files.readAllBytes(file.toPath()));
		assertTrue(log.contains("Original SQL: SELECT 1") && log.contains("failure"), log);
	}
}
