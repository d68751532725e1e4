package com.ibm.pdq.runtime.generator;

import com.ibm.pdq.runtime.StoredProcedureResult;
import com.ibm.pdq.runtime.data.handlers.BaseStoredProcedureResult;
import com.ibm.pdq.runtime.handlers.CallHandlerWithParameters;
import com.ibm.pdq.runtime.internal.db.StatementDescriptorImpl;
import com.ibm.pdq.runtime.statement.StatementDescriptor;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * BaseGeneratorCallHandler is an implementation of {@link CallHandlerWithParameters} for use by the generator.
 * It provides the utility method getStoredProcedureResult, which wraps the called statement
 * in a {@link StoredProcedureResult}.
 * @param <T> The type being returned to the user from the call. This generator only supports StoredProcedureResult
 */
public class BaseGeneratorCallHandler<T> implements CallHandlerWithParameters<T> {
    
    /**
     * Creates a {@link StoredProcedureResult} for the called statement and prepares it for reading results.
     */
    public StoredProcedureResult getStoredProcedureResult(CallableStatement cstmt,
            StatementDescriptor statementDescriptor, Object... parameters) throws SQLException {
        // The cast requires a StatementDescriptorImpl or null. Any other StatementDescriptor
        // implementation fails here with a ClassCastException.
        BaseStoredProcedureResult storedProcedureResult = new BaseStoredProcedureResult((StatementDescriptorImpl) statementDescriptor, cstmt, parameters);
        // The result is set up from the statement before it is returned, so callers receive it
        // ready for reading results.
        storedProcedureResult.setupForResults(cstmt);
        return storedProcedureResult;
    }

    /**
     * {@inheritDoc}
     */
    public T handleCall(CallableStatement cstmt, Object... parameters) throws SQLException {

        // Java cannot check this cast at runtime. If T is not a supertype of
        // StoredProcedureResult, the ClassCastException is raised later at the caller's
        // assignment, not here.
        @SuppressWarnings("unchecked")
        // as long as we get this as a prototype, and the clients use them properly we are ok.
        T returnVal = (T) getStoredProcedureResult(cstmt, null, parameters);
        
        return returnVal;
    }
   
}
