package com.ibm.pdq.runtime.statement;

/**
 * The kind of a SQL statement, taken from its leading keyword.
 */
public enum SqlStatementType {
	QUERY,
	SINGLE_ROW_QUERY,
	XQUERY,
	CALL,
	INSERT,
	UPDATE,
	DELETE,
	CREATE,
	DROP,
	MERGE,
	OTHERSQL
}
