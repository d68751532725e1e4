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

	/**
	 * @param methodNameAndParameterTypes the data method and its parameter types
	 * @param sql the SQL as written by the caller
	 * @param parameterHandler the handler that sets the parameters, or null
	 * @param columnNames the columns of the generated keys, or null
	 */
	public StatementDescriptorImpl(String methodNameAndParameterTypes, String sql, ParameterHandler parameterHandler, String[] columnNames) {
		methodNameAndParameterTypes_ = methodNameAndParameterTypes;
		originalSql_ = sql;
		processedSql_ = sql;
		parameterHandler_ = parameterHandler;
		columnNames_ = columnNames;
	}

	public String getMethodNameAndParameterTypesString() { return methodNameAndParameterTypes_; }
	public String getOriginalSql() { return originalSql_; }
	public String getProcessedSql() { return processedSql_; }
	public void setDynamicSQL(String sql) { processedSql_ = sql; }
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
}
