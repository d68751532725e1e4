package com.ibm.pdq.runtime.statement;

import com.ibm.pdq.runtime.handlers.RowHandler;

/**
 * Describes one SQL statement of a data method: its SQL, its type and its handlers.
 */
public interface StatementDescriptor {

	/** @return the SQL that is sent to the database */
	public String getProcessedSql();

	/** @return the columns of the generated keys, or null */
	public String[] getColumnNames();

	/** @return the handler that maps each row of the result */
	public RowHandler getRowHandler();

	/** @return the data method and its parameter types */
	public String getMethodNameAndParameterTypesString();

	/** @return the type of the statement */
	public SqlStatementType getSqlStatementType();
}
