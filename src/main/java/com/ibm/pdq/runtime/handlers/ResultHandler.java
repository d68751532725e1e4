package com.ibm.pdq.runtime.handlers;

import java.sql.ResultSet;

/**
 * ResultHandler turns the whole ResultSet of a query into the object returned to the caller.
 *
 * @param <T> the type returned to the caller
 */
public interface ResultHandler<T> {

	/**
	 * @param rs the result set of the query, before its first row
	 * @return the object built from the result set
	 */
	public T handle(ResultSet rs);
}
