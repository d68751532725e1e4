package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.handlers.ResultHandler;
import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Returns all the rows of a query in a List, each row mapped by a RowHandler.
 *
 * @param <T> the row object type
 */
public class ListResultHandler<T> implements ResultHandler<List<T>> {
	private IteratorResultHandler<T> iteratorHandler_;

	public ListResultHandler(RowHandler<T> singleRowHandler) {
		iteratorHandler_ = new IteratorResultHandler<T>(singleRowHandler);
	}

	/**
	 * @param beanClass the class that is instantiated for every row
	 */
	public ListResultHandler(Class<T> beanClass) {
		iteratorHandler_ = new IteratorResultHandler<T>(beanClass);
	}

	public List<T> handle(ResultSet resultSet) {
		List<T> list = new ArrayList<T>();
		Iterator<T> rows = iteratorHandler_.handle(resultSet);
		while (rows.hasNext())
			list.add(rows.next());
		return list;
	}
}
