package com.ibm.pdq.runtime.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * RowHandler maps the current row of a ResultSet to an object.
 *
 * @param <T> the row object type
 */
public interface RowHandler<T> {

	/**
	 * @param rs the result set, positioned on the row to map
	 * @param object an object to fill, or null to create a new one
	 * @return the object holding the row
	 * @throws SQLException thrown if there are any issues with jdbc
	 */
	public T handle(ResultSet rs, T object) throws SQLException;
}
