package com.ibm.pdq.runtime.internal.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The connection for query over collections, whose engine is IBM's query engine (JQE). The engine
 * is not part of this product, so no such connection can be made.
 */
public class QueryOveryCollectionConnectionHelper {

	public static Connection getConnection(String tableMappingClassName) throws SQLException {
		throw new SQLException("Query over collections needs IBM's query engine (JQE), which is not available; table mapping "
				+ tableMappingClassName);
	}
}
