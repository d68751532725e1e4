/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A connection that runs statically bound statements, and calls a callback on prepare. */
public interface PDQConnection {
	/**
	 * Prepares the statement of a bound section. The package is packageName followed by the
	 * isolation number; it must be bound in the collection inputArray[1] with the consistency token.
	 * inputArray[8] is true for a statement whose executeQuery returns its generated keys.
	 */
	public PreparedStatement preparePDQStaticStatement(String sql, int section, String packageName, byte[] consistencyToken,
			int resultSetType, int resultSetConcurrency, int resultSetHoldability, int isolation, Object[] inputArray) throws SQLException;

	/** Prepares the CALL of a bound section, as preparePDQStaticStatement does. */
	public CallableStatement preparePDQStaticCallStatement(String sql, int section, String packageName, byte[] consistencyToken,
			int resultSetType, int resultSetConcurrency, int resultSetHoldability, int isolation, Object[] inputArray) throws SQLException;

	public void registerConnectionCallback(PDQConnectionCallback callback);

	public void deregisterConnectionCallback();
}
