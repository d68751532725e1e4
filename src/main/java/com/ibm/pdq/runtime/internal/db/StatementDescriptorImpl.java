package com.ibm.pdq.runtime.internal.db;

import com.ibm.pdq.runtime.handlers.CallHandler;
import com.ibm.pdq.runtime.handlers.CallHandlerWithParameters;
import com.ibm.pdq.runtime.handlers.ParameterHandler;
import com.ibm.pdq.runtime.handlers.RowHandler;
import com.ibm.pdq.runtime.statement.SqlStatementType;
import com.ibm.pdq.runtime.statement.StatementDescriptor;

/**
 * The statement descriptor of the runtime: the SQL of a statement as written and as sent to the
 * database, what its parameter markers refer to, its handlers and its parameter metadata.
 */
public class StatementDescriptorImpl implements StatementDescriptor {
	private String methodNameAndParameterTypes_;
	private String originalSql_;
	private String processedSql_;
	private String[] columnNames_;
	private SqlStatementType sqlStatementType_;
	private ParameterInfoArray methodInfoArray_;
	private int[][] parameterMetaData_;
	private ParameterHandler parameterHandler_;
	private RowHandler rowHandler_;
	private CallHandler callHandler_;
	private CallHandlerWithParameters callHandlerWithParameters_;
	private int[][] resultSetMetaData_;
	private boolean hasSingleRowResult_;
	private boolean hasMultiRowParameters_;
	private String collection_;
	private String packageName_;
	private byte[] consistencyToken_;
	/**
	 * Stays 0, and sqlStatementType_, rowHandler_ and the metadata stay null, when the first
	 * constructor is used.
	 */
	private int section_;

	/**
	 * @param methodNameAndParameterTypes the data method and its parameter types
	 * @param sql the SQL as written by the caller
	 * @param parameterHandler the handler that sets the parameters, or null
	 * @param columnNames the columns of the generated keys, or null
	 */
	public StatementDescriptorImpl(String methodNameAndParameterTypes, String sql, ParameterHandler parameterHandler, String[] columnNames) {
		methodNameAndParameterTypes_ = methodNameAndParameterTypes;
		originalSql_ = sql;
		// processedSql_ starts equal to the SQL as written and changes only through setDynamicSQL,
		// so the two differ only after that call.
		processedSql_ = sql;
		parameterHandler_ = parameterHandler;
		columnNames_ = columnNames;
	}

	/**
	 * The constructor of generated implementations.
	 *
	 * @param methodNameAndParameterTypes the data method and its parameter types
	 * @param sql the SQL that is sent to the database
	 * @param sqlStatementType the type of the statement
	 * @param columnNames the columns of the generated keys, or null
	 * @param rowHandler the handler of each row of the result, or null
	 * @param parameterHandler the handler that sets the parameters, or null
	 * @param callHandler the handler that builds the result of a CALL, or null
	 * @param parameterMetaData rows 0 = SQL types, 1 = precisions, 2 = scales, 3 = parameter modes; or null
	 * @param resultSetMetaData rows 0 = SQL types, 1 = precisions, 2 = scales, 3 = CCSIDs; or null
	 * @param hasSingleRowResult whether a query returns its first row only
	 * @param hasMultiRowParameters whether an update runs for many rows of parameters
	 * @param collection the collection of the static packages, or null
	 * @param packageName the root name of the static packages, or null
	 * @param consistencyToken the consistency token of the static packages, or null
	 * @param section the section of the statement in the static packages
	 */
	public StatementDescriptorImpl(String methodNameAndParameterTypes, String sql, SqlStatementType sqlStatementType,
			String[] columnNames, RowHandler rowHandler, ParameterHandler parameterHandler, CallHandlerWithParameters callHandler,
			int[][] parameterMetaData, int[][] resultSetMetaData, boolean hasSingleRowResult, boolean hasMultiRowParameters,
			String collection, String packageName, byte[] consistencyToken, int section) {
		// Chaining stores sql as both the original and the processed SQL.
		this(methodNameAndParameterTypes, sql, parameterHandler, columnNames);
		sqlStatementType_ = sqlStatementType;
		rowHandler_ = rowHandler;
		// This handler is kept in its own field. callHandler_ stays null until setCallHandler is
		// called.
		callHandlerWithParameters_ = callHandler;
		parameterMetaData_ = parameterMetaData;
		resultSetMetaData_ = resultSetMetaData;
		hasSingleRowResult_ = hasSingleRowResult;
		hasMultiRowParameters_ = hasMultiRowParameters;
		collection_ = collection;
		packageName_ = packageName;
		consistencyToken_ = consistencyToken;
		section_ = section;
	}

	public String getMethodNameAndParameterTypesString() { return methodNameAndParameterTypes_; }
	public String getOriginalSql() { return originalSql_; }
	public String getProcessedSql() { return processedSql_; }
	public void setDynamicSQL(String sql) { processedSql_ = sql; }
	/**
	 * The array is stored and returned without a copy, so a caller's changes reach this
	 * descriptor.
	 */
	public String[] getColumnNames() { return columnNames_; }
	public void setColumnNames(String[] columnNames) { columnNames_ = columnNames; }
	public SqlStatementType getSqlStatementType() { return sqlStatementType_; }
	public void setSqlStatementType(SqlStatementType type) { sqlStatementType_ = type; }
	public ParameterInfoArray getMethodInfoArray() { return methodInfoArray_; }
	public void setMethodInfoArray(ParameterInfoArray methodInfoArray) { methodInfoArray_ = methodInfoArray; }

	/** @return rows 0 = SQL types, 1 = precisions, 2 = scales, 3 = parameter modes; or null */
	public int[][] getParameterMetaData() { return parameterMetaData_; }
	public void setParameterMetaData(int[][] parameterMetaData) { parameterMetaData_ = parameterMetaData; }
	public ParameterHandler getParameterHandler() { return parameterHandler_; }
	public RowHandler getRowHandler() { return rowHandler_; }
	public CallHandler getCallHandler() { return callHandler_; }
	public void setCallHandler(CallHandler callHandler) { callHandler_ = callHandler; }
	public CallHandlerWithParameters getCallHandlerWithParameters() { return callHandlerWithParameters_; }
	public void setCallHandlerWithParameters(CallHandlerWithParameters callHandler) { callHandlerWithParameters_ = callHandler; }

	/** @return rows 0 = SQL types, 1 = precisions, 2 = scales, 3 = CCSIDs of the result columns; or null */
	public int[][] getResultSetMetaData() { return resultSetMetaData_; }
	/**
	 * Always false when the first constructor is used, because nothing else sets it.
	 */
	public boolean hasSingleRowResult() { return hasSingleRowResult_; }
	public boolean hasMultiRowParameters() { return hasMultiRowParameters_; }
	/**
	 * Only these three types count as queries. A null type, as left by the first constructor,
	 * gives false.
	 */
	public boolean isQuery() {
		return sqlStatementType_ == SqlStatementType.QUERY || sqlStatementType_ == SqlStatementType.SINGLE_ROW_QUERY
				|| sqlStatementType_ == SqlStatementType.XQUERY;
	}
	public String getCollection() { return collection_; }
	public String getPackageName() { return packageName_; }
	/**
	 * Neither the constructor nor this getter copies the array, so a caller's changes reach this
	 * descriptor.
	 */
	public byte[] getConsistencyToken() { return consistencyToken_; }
	public int getSection() { return section_; }
}
