package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.ResultIterator;
import com.ibm.pdq.runtime.handlers.ResultHandler;
import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.ResultSet;

/**
 * Returns the first row of a query, mapped by a RowHandler, or null when there is no row.
 *
 * @param <T> the row object type
 */
public class SingleResultHandler<T> implements ResultHandler<T> {
	private RowHandler<T> singleRowHandler_;

	public SingleResultHandler(RowHandler<T> singleRowHandler) {
		singleRowHandler_ = singleRowHandler;
	}

	public T handle(ResultSet resultSet) {
		ResultIterator<T> rows = new BaseResultIterator<T>(resultSet, singleRowHandler_);
		try {
			return rows.hasNext() ? rows.next() : null;
		} finally {
			rows.close();
		}
	}
}
