/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

/** The global callback, called by every PDQConnection that has no callback of its own. */
public class PDQCallbackRegistry {
	static PDQConnectionCallback globalCallback_;

	public static void registerConnectionCallback(PDQConnectionCallback callback) {
		globalCallback_ = callback;
	}
}
