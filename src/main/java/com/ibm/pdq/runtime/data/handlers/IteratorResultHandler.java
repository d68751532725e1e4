package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.handlers.ResultHandler;
import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.ResultSet;
import java.util.Iterator;

/**
 * Returns the rows of a query as a {@link com.ibm.pdq.runtime.ResultIterator}, each row mapped by a RowHandler.
 *
 * @param <T> the row object type
 */
public class IteratorResultHandler<T> implements ResultHandler<Iterator<T>> {
	protected RowHandler<T> singleRowHandler_;

	public IteratorResultHandler(RowHandler<T> singleRowHandler) {
		singleRowHandler_ = singleRowHandler;
	}

	/**
	 * @param beanClass the class that is instantiated for every row
	 */
	public IteratorResultHandler(Class<T> beanClass) {
		this(new BeanRowHandler<T>(beanClass));
	}

	public Iterator<T> handle(ResultSet resultSet) {
		return new BaseResultIterator<T>(resultSet, singleRowHandler_);
	}
}
