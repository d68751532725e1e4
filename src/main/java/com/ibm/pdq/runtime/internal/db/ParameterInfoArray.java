package com.ibm.pdq.runtime.internal.db;

import java.util.ArrayList;
import java.util.List;

/**
 * What the parameter markers of a statement refer to: one {@link SqlParameterInfo} for each
 * marker, in the order of the markers, and how the data method received its parameters.
 */
public class ParameterInfoArray {
	private List<SqlParameterInfo> sqlParameterInfo_ = new ArrayList<SqlParameterInfo>();
	private List<JdbcData.InputParameterType> parameterTypeInMethod_ = new ArrayList<JdbcData.InputParameterType>();
	private boolean hasHostVariable_ = false;

	/**
	 * Returns the list itself, so changes made through it change this object.
	 */
	public List<SqlParameterInfo> getSqlParameterInfo() {
		return sqlParameterInfo_;
	}

	/** Adds the information of the next parameter marker. */
	public void setSqlParameterInfo(SqlParameterInfo parameterInfo) {
		// Appends, so calls must follow the order of the markers. Calling it twice for one marker
		// shifts every later marker by one.
		sqlParameterInfo_.add(parameterInfo);
	}

	public void setHasHostVariable(boolean hasHostVariable) {
		hasHostVariable_ = hasHostVariable;
	}

	/** @return the ways in which the parameters were passed, first parameter first */
	public List<JdbcData.InputParameterType> getParameterTypeInMethod() {
		return parameterTypeInMethod_;
	}
}
