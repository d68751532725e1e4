package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.StoredProcedureResult;
import com.ibm.pdq.runtime.handlers.CallHandler;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * This handler maps out and inout parameters and the results for stored procedures.
 */
@Deprecated
public class StoredProcedureResultImpl extends BaseStoredProcedureResult implements CallHandler{
	
	/**
	 * This is not to be used by users.
	 */
	@Deprecated
	public StoredProcedureResultImpl(){
		super();
	}

	/**
	 * Handle the stored procedure result.
	 * @param cstmt the callable statement to handle
	 * @return the stored procedure result
	 * @throws SQLException in case of an underlying error
	 */
	@Deprecated
	public StoredProcedureResult handleCall(CallableStatement cstmt) throws SQLException {
		// Results are set up from the statement before out and inout parameters are read into
		// parameters_.
		this.setupForResults(cstmt);
		
		// Next, get the output parms (and inout parms)
		this.getOutAndInOutParameters(cstmt, statementDescriptor_, true, parameters_);
		
		// The handler returns itself as the result, so one instance carries the state of the most
		// recent call only.
		return this;
	}
}
