package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps a row to a Map from column label to value. The keys are case insensitive.
 */
public class MapRowHandler implements RowHandler<Map<String, Object>> {

	public Map<String, Object> handle(ResultSet resultSet, Map<String, Object> map) throws SQLException {
		if (map == null)
			map = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		ResultSetMetaData metaData = resultSet.getMetaData();
		for (int column = 1; column <= metaData.getColumnCount(); column++)
			map.put(metaData.getColumnLabel(column), resultSet.getObject(column));
		return map;
	}

	/**
	 * Stores the columns of the row under the given names.
	 */
	@SuppressWarnings("unchecked")
	public void updateMap(ResultSet resultSet, Map map, String[] columnNames) throws SQLException {
		for (int column = 1; column <= columnNames.length; column++)
			map.put(columnNames[column - 1], resultSet.getObject(column));
	}
}
