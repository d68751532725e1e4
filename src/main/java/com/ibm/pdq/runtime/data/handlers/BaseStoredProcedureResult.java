/*
 * Wraps an executed CallableStatement so a caller can read its OUT and INOUT parameters and then
 * walk its result sets one at a time. setupForResults must run after execution: it resets the read
 * position and, when a descriptor is set, copies the output values into outputParms_ and back into
 * the caller's parameter objects. Each getList, getIterator or getArray call takes the next result
 * set through getResults and maps its rows to case-insensitive maps or to beans. A null return
 * means no result set remains.
 */
package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.StoredProcedureResult;
import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.handlers.RowHandler;
import com.ibm.pdq.runtime.internal.db.IntrospectionParameterHandler;
import com.ibm.pdq.runtime.internal.db.SqlParameterInfo;
import com.ibm.pdq.runtime.internal.db.StatementDescriptorImpl;

import java.lang.reflect.Array;
import java.sql.CallableStatement;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The {@link StoredProcedureResult} of an executed CallableStatement. The output parameters are
 * read when the result is set up; the result sets are read one after the other, as they are asked for.
 */
public class BaseStoredProcedureResult implements StoredProcedureResult {
	protected StatementDescriptorImpl statementDescriptor_;
	protected CallableStatement cstmt_;
	protected Object[] parameters_;
	protected Object[] outputParms_;
	/**
	 * Whether the first result set has been handed out; until then getResults reads the current
	 * result without moving the statement on.
	 */
	private boolean firstResultRead_ = false;

	/**
	 * Leaves every field null, so the setters must supply the descriptor and parameters before
	 * setupForResults is called.
	 */
	protected BaseStoredProcedureResult() {
	}

	public BaseStoredProcedureResult(StatementDescriptorImpl statementDescriptor, CallableStatement cstmt, Object... parameters) {
		statementDescriptor_ = statementDescriptor;
		cstmt_ = cstmt;
		parameters_ = parameters;
	}

	public void setStatementDescriptor(StatementDescriptorImpl statementDescriptor) {
		statementDescriptor_ = statementDescriptor;
	}

	public void setUserParameters(Object[] parameters) {
		parameters_ = parameters;
	}

	public void setCallableStatement(CallableStatement cstmt) {
		cstmt_ = cstmt;
	}

	/**
	 * Prepares to read the results of the executed statement, and reads its output parameters.
	 */
	public void setupForResults(CallableStatement cstmt) throws SQLException {
		cstmt_ = cstmt;
		firstResultRead_ = false;
		if (statementDescriptor_ != null)
			getOutAndInOutParameters(cstmt, statementDescriptor_, true, parameters_);
	}

	/**
	 * Reads the OUT and INOUT parameters of the statement into the output parameters and, if asked
	 * to, stores each of them back where its parameter marker took its value from.
	 */
	public void getOutAndInOutParameters(CallableStatement cstmt, StatementDescriptorImpl statementDescriptor,
			boolean updateUserParameters, Object[] parameters) throws SQLException {
		// Without metadata there are no output parameters to read, and outputParms_ keeps whatever
		// it held before.
		int[][] parameterMetaData = statementDescriptor.getParameterMetaData();
		if (parameterMetaData == null)
			return;
		// Index 3 of the metadata is read as the JDBC parameter mode of each marker, with markers
		// counted from zero.
		int[] modes = parameterMetaData[3];
		List<SqlParameterInfo> markers = statementDescriptor.getMethodInfoArray() == null ? null
				: statementDescriptor.getMethodInfoArray().getSqlParameterInfo();
		// There is one slot per marker, so IN markers stay null; for example, modes IN, OUT, INOUT
		// give {null, out2, inout3}.
		outputParms_ = new Object[modes.length];
		for (int index = 0; index < modes.length; index++) {
			if (modes[index] == ParameterMetaData.parameterModeOut || modes[index] == ParameterMetaData.parameterModeInOut) {
				// JDBC parameter indexes start at one, hence index + 1.
				outputParms_[index] = cstmt.getObject(index + 1);
				// The write-back is skipped when there are no caller parameters or no marker
				// descriptions, or when no description exists at this index.
				if (updateUserParameters && parameters != null && markers != null && index < markers.size())
					IntrospectionParameterHandler.setParameterValue(markers.get(index), parameters, outputParms_[index]);
			}
		}
	}

	public Object[] getOutputParms() {
		return outputParms_;
	}

	public ResultSet getResults() {
		try {
			// Every call after the first moves to the next result. KEEP_CURRENT_RESULT leaves
			// earlier result sets open, so iterators the caller still holds keep working. When
			// getMoreResults reports false (no more results, or the next result is an update
			// count), null is returned.
			if (firstResultRead_ && !cstmt_.getMoreResults(Statement.KEEP_CURRENT_RESULT))
				return null;
			firstResultRead_ = true;
			return cstmt_.getResultSet();
		} catch (SQLException e) {
			throw new DataRuntimeException("Unable to get the next result set. Message: " + e.getMessage(), e);
		}
	}

	public List<Map<String, Object>> getList() {
		return getList(new MapRowHandler());
	}

	public <T> List<T> getList(Class<T> rowClass) {
		return getList(new BeanRowHandler<T>(rowClass));
	}

	public Iterator<Map<String, Object>> getIterator() {
		return getIterator(new MapRowHandler());
	}

	public <T> Iterator<T> getIterator(Class<T> rowClass) {
		return getIterator(new BeanRowHandler<T>(rowClass));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object>[] getArray() {
		List<Map<String, Object>> list = getList();
		// Arrays are built through getList, so they also take the next result set: an empty result
		// set gives an empty array, and no result set gives null.
		return list == null ? null : list.toArray((Map<String, Object>[]) new Map[list.size()]);
	}

	@SuppressWarnings("unchecked")
	public <T> T[] getArray(Class<T> rowClass) {
		List<T> list = getList(rowClass);
		// Array.newInstance builds a real rowClass array, so the cast to T[] holds at run time.
		return list == null ? null : list.toArray((T[]) Array.newInstance(rowClass, list.size()));
	}

	/**
	 * Reads every row of the next result set, or returns null when no result set remains.
	 */
	private <T> List<T> getList(RowHandler<T> rowHandler) {
		Iterator<T> rows = getIterator(rowHandler);
		if (rows == null)
			return null;
		List<T> list = new ArrayList<T>();
		while (rows.hasNext())
			list.add(rows.next());
		return list;
	}

	// The iterator closes its result set only: the statement still holds the other results.
	private <T> Iterator<T> getIterator(RowHandler<T> rowHandler) {
		ResultSet resultSet = getResults();
		if (resultSet == null)
			return null;
		return new BaseResultIterator<T>(resultSet, rowHandler) {
			@Override
			public void close() {
				try {
					// isOpen_ keeps the result set from being closed twice; close errors are
					// ignored so that the flags below are still cleared.
					if (isOpen_)
						resultSet_.close();
				} catch (SQLException e) {
					// do nothing...
				}
				isOpen_ = false;
				// Clearing hasNext_ ends the iteration at once, even when rows are left unread.
				hasNext_ = false;
			}
		};
	}
}
