package com.ibm.pdq.runtime.statement;

import com.ibm.pdq.runtime.Data;

/**
 * A Hook is called before and after each statement that a Data object runs.
 */
public interface Hook {

	/**
	 * Called before the statement runs.
	 */
	public void pre(String methodNameAndParameterTypes, Data data, SqlStatementType type, Object... parameters);

	/**
	 * Called after the statement has run, with the value returned to the caller.
	 */
	public void post(String methodNameAndParameterTypes, Data data, Object returnValue, SqlStatementType type, Object... parameters);
}
