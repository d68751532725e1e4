/*
 * Checks that JdbcData logs a query as an incident once its elapsed time passes the monitor limit.
 * A SLEEP_MS function backed by Db.sleep makes the query slow, run through a DB2 driver URL, and
 * the records of an anonymous logger are collected in a list.
 */
package com.ibm.pdq.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.runtime.internal.db.JdbcData;
import com.ibm.pdq.runtime.internal.trace.IncidentLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/** The elapsed-time monitor of JdbcData, over the stand-in DB2 driver's system monitor. */
public class MonitorTest {

	@Test
	void slowQueriesAreLoggedAsIncidents() throws Exception {
		// Loading the driver class lets DriverManager find a driver for the jdbc:db2 URL below.
		Class.forName("com.ibm.db2.jcc.DB2Driver");
		Connection connection = DriverManager.getConnection("jdbc:db2:memory:monitor;create=true");
		connection.createStatement().execute("CREATE FUNCTION SLEEP_MS(MS INT) RETURNS INT PARAMETER STYLE JAVA NO SQL"
				+ " LANGUAGE JAVA EXTERNAL NAME 'com.ibm.pdq.runtime.Db.sleep'");
		List<String> incidents = new ArrayList<String>();
		Logger logger = Logger.getAnonymousLogger();
		// Without parent handlers the records reach only the handler below, so the list holds just
		// what the monitor logs.
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) { incidents.add(record.getSourceMethodName() + ": " + record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		JdbcData data = new JdbcData(connection);
		data.setIncidentLogger(new IncidentLogger(logger));
		// With a limit of 150 ms, the 10 ms sleep stays under it and logs nothing, while the 300
		// ms sleep passes it and logs exactly one incident from queryResultsInternal.
		data.setQueryElapsedTimeMaxForMonitor(150);

		assertEquals(10, data.queryFirst("SELECT SLEEP_MS(10) AS MS FROM SYSIBM.SYSDUMMY1 ORDER BY 1").get("MS"));
		assertTrue(incidents.isEmpty(), incidents.toString());
		assertEquals(300, data.queryFirst("SELECT SLEEP_MS(300) AS MS FROM SYSIBM.SYSDUMMY1 ORDER BY 1").get("MS"));
		assertEquals(1, incidents.size());
		assertTrue(incidents.get(0).startsWith("queryResultsInternal: Query elapsed time exceeded 150 ms"), incidents.get(0));
	}
}
