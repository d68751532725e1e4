/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

/** A connection that wraps a DB2 connection. */
public interface DB2Wrapper {
	/** @return the wrapped DB2 object */
	public Object getDB2Object();
}
