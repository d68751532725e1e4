/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

import java.sql.Connection;

/** The package of each isolation level: packages are named by a root name and this number. */
public class SQLJPackage {

	/** @return 1 for UR, 2 for CS, 3 for RS, 4 for RR, from the JDBC isolation level */
	public static int getPackageIsolationNumber(int jdbcIsolation) {
		switch (jdbcIsolation) {
			case Connection.TRANSACTION_READ_UNCOMMITTED: return 1;
			case Connection.TRANSACTION_REPEATABLE_READ: return 3;
			case Connection.TRANSACTION_SERIALIZABLE: return 4;
			default: return 2;
		}
	}
}
