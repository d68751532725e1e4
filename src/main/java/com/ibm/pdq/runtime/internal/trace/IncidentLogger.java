package com.ibm.pdq.runtime.internal.trace;

import com.ibm.pdq.runtime.statement.StatementDescriptor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the incidents of the elapsed-time monitor, queries that ran longer than the maximum
 * set with setQueryElapsedTimeMaxForMonitor, to a log.
 */
public class IncidentLogger {
	private Logger logger_;

	public IncidentLogger(Logger logger) {
		logger_ = logger;
	}

	public void logMonitorIncident(Object data, String monitoredMethod, StatementDescriptor statementDescriptor,
			Object systemMonitor, long queryElapsedTimeMax) {
		logger_.logp(Level.WARNING, data.getClass().getName(), monitoredMethod,
				"Query elapsed time exceeded " + queryElapsedTimeMax + " ms in "
						+ statementDescriptor.getMethodNameAndParameterTypesString() + ": "
						+ statementDescriptor.getProcessedSql() + " (monitor " + systemMonitor + ")");
	}
}
