package com.ibm.pdq.runtime.internal.trace;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The logger of the runtime. Data objects trace through it once a caller has set it with
 * setLogger: the entry into and exit from each data method at FINER, the SQL at FINE.
 */
public class DataLogger extends Logger {

	public DataLogger() {
		super(Log.LOGGER_NAME + ".data", null);
	}

	/**
	 * @return a PrintWriter that appends to the named file and flushes each line
	 */
	public static PrintWriter getPrintWriter(String fileName) throws IOException {
		return new PrintWriter(new FileWriter(fileName, true), true);
	}

	public void enter(Object source, String method, Object... args) {
		if (isLoggable(Level.FINER))
			entering(source.getClass().getName(), method, args);
	}

	public void exit(Object source, String method, Object result) {
		if (isLoggable(Level.FINER))
			exiting(source.getClass().getName(), method, result);
	}

	public void throwing(Object source, String method, Throwable thrown) {
		throwing(source.getClass().getName(), method, thrown);
	}

	/** Logs the SQL that is sent to the database. */
	public void sql(Object source, String method, String sql) {
		logp(Level.FINE, source.getClass().getName(), method, "SQL: " + sql);
	}

	/** Logs the SQL as the caller wrote it. */
	public void sqlOriginal(Object source, String method, String sql) {
		logp(Level.FINE, source.getClass().getName(), method, "Original SQL: " + sql);
	}
}
