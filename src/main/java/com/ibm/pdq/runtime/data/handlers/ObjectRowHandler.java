package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps a row to an Object array, one element a column. A given array receives as many columns as it holds.
 */
public class ObjectRowHandler implements RowHandler<Object[]> {

	public Object[] handle(ResultSet resultSet, Object[] row) throws SQLException {
		int columnCount = resultSet.getMetaData().getColumnCount();
		if (row == null)
			row = new Object[columnCount];
		for (int column = 1; column <= Math.min(columnCount, row.length); column++)
			row[column - 1] = resultSet.getObject(column);
		return row;
	}
}
