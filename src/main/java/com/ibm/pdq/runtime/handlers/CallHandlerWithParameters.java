package com.ibm.pdq.runtime.handlers;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * CallHandlerWithParameters is used to handle stored procedure calls. These
 * stored procedure calls have output parameters.
 * 
 * 
 * @param <T>
 *            T is the type returned to the caller for the handler.
 *
 */
public interface CallHandlerWithParameters<T> {

    /**
     * This method is called to process the call. The call with the parameters has
     * already been made.
     * 
     * @param cPstmt
     *            The currently processing statement which has been called.
     * @param parameters
     *            The parameters used when accessing the query
     *            
     * @return T The output of this data method.
     *         
     * @throws SQLException
     *             thrown if there are any issues with jdbc.
     * 
     */
    public T handleCall(CallableStatement cPstmt,
            Object... parameters) throws SQLException;
    
}
