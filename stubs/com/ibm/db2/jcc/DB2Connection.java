/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.SQLException;

/** A connection of the DB2 driver. */
public interface DB2Connection extends Connection {
	/** @return the monitor of the time the application spends in statements on this connection */
	public DB2SystemMonitor getDB2SystemMonitor() throws SQLException;
}
