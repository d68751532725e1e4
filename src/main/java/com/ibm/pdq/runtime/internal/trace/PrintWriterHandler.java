package com.ibm.pdq.runtime.internal.trace;

import java.io.PrintWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * A log Handler that writes the records at its level and above to a PrintWriter.
 */
public class PrintWriterHandler extends Handler {
	private PrintWriter writer_;

	public PrintWriterHandler(PrintWriter writer, Level level) {
		writer_ = writer;
		setLevel(level);
		setFormatter(new SimpleFormatter());
	}

	@Override
	public synchronized void publish(LogRecord record) {
		if (isLoggable(record)) {
			writer_.print(getFormatter().format(record));
			writer_.flush();
		}
	}

	@Override
	public void flush() {
		writer_.flush();
	}

	@Override
	public void close() {
		writer_.close();
	}
}
