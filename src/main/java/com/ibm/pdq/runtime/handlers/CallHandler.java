package com.ibm.pdq.runtime.handlers;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * CallHandler builds the result of a stored procedure call from the executed statement.
 *
 * @param <T> the type returned to the caller
 */
public interface CallHandler<T> {

	/**
	 * @param cstmt the statement, already executed
	 * @return the output of this data method
	 * @throws SQLException thrown if there are any issues with jdbc
	 */
	public T handleCall(CallableStatement cstmt) throws SQLException;
}
