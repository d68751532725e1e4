/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A prepared statement of the DB2 driver, which describes its result columns for the generator. */
public interface DB2PreparedStatement extends PreparedStatement {
	public SQLJColumnMetaData getResultSetColumnMetaData() throws SQLException;
}
