/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

/** The metadata of the columns or host variables of a statement, one array element a column. */
public class SQLJColumnMetaData {
	public int columns;
	public int[] sqlTypes;
	public int[] sqlPrecisions;
	public int[] sqlScales;
	public int[] sqlCcsids;
	public int[] sqlLengths;
	public boolean[] nullables;
	public String[] sqlNames;

	public SQLJColumnMetaData(int columns) {
		this.columns = columns;
		sqlTypes = new int[columns];
		sqlPrecisions = new int[columns];
		sqlScales = new int[columns];
		sqlCcsids = new int[columns];
		sqlLengths = new int[columns];
		nullables = new boolean[columns];
		sqlNames = new String[columns];
	}
}
