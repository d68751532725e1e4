package com.ibm.pdq.runtime.handlers;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * ParameterHandler sets the parameters of a statement from the parameters of a data method.
 */
public interface ParameterHandler {

	/**
	 * @param stmt the statement whose parameters are set
	 * @param parameters the parameters of the data method
	 * @throws SQLException thrown if there are any issues with jdbc
	 */
	public void handleParameters(PreparedStatement stmt, Object... parameters) throws SQLException;
}
