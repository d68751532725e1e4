package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps the first column of a row to a single value of the given class.
 *
 * @param <T> the value type
 */
public class ConstantRowHandler<T> implements RowHandler<T> {
	private Class<T> valueClass_;

	public ConstantRowHandler(Class<T> valueClass) {
		valueClass_ = valueClass;
	}

	public T handle(ResultSet resultSet, T object) throws SQLException {
		return resultSet.getObject(1, valueClass_);
	}
}
