package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.StoredProcedureResult;
import com.ibm.pdq.runtime.handlers.CallHandlerWithParameters;
import com.ibm.pdq.runtime.internal.db.StatementDescriptorImpl;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * This class serves as the master call handler that will handle incoming requests,
 * package them up into a BaseStoredProcedureResult and then send them to the corresponding private
 * methods that handle the conversion of the results or output parameters.
 *
 */
public class BaseCallHandler<T> implements CallHandlerWithParameters<StoredProcedureResult> {

	/**
	 * This method is called to handle the statement call, passing the callableStatement itself
	 * with the parameters.
	 * It sends the CallableStatement and its parameters along with the statement descriptor itself
	 * to a method that will handle the processing of the results.
	 * @param cstmt
	 * @param parameters
	 * @return
	 * @throws SQLException
	 */
	@Override
	public StoredProcedureResult handleCall(CallableStatement cstmt, Object... parameters) throws SQLException {
		return getStoredProcedureResult(cstmt, parameters);
	}
	
	/**
	 * This method packages up the stored procedure result and the parameters
	 * The StoredProcedureResult class is a concrete class on its own, but this is used in order to organize
	 * the different layers of encapsulation
	 * @param cstmt
	 * @param parameters
	 * @return
	 * @throws SQLException
	 */
	public StoredProcedureResult getStoredProcedureResult(CallableStatement cstmt, Object... parameters) throws SQLException {
		// The last element of parameters must be the statement descriptor; an empty array, or any
		// other type in that slot, throws. The whole array, descriptor included, is still passed
		// on as the parameters.
		BaseStoredProcedureResult storedProcedureResult = new BaseStoredProcedureResult((StatementDescriptorImpl)(parameters[parameters.length - 1]), cstmt, parameters);
		// Results are set up on the statement before returning, so the caller receives a result
		// ready to read.
		storedProcedureResult.setupForResults(cstmt);
		
		return storedProcedureResult;
	}
	
}
