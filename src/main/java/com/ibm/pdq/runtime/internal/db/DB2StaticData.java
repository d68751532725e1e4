package com.ibm.pdq.runtime.internal.db;

import com.ibm.db2.jcc.DB2Wrapper;
import com.ibm.db2.jcc.PDQCallbackRegistry;
import com.ibm.db2.jcc.PDQConnection;
import com.ibm.db2.jcc.SQLJPackage;
import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.statement.Hook;
import com.ibm.pdq.runtime.statement.SqlStatementType;
import com.ibm.pdq.runtime.statement.StatementDescriptor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Processes static calls for the DB2 platform. It extends <code>JdbcData</code>
 * with the only difference being that its prepareStatement() and
 * prepareCallStatement() methods add extra parameters for Static support.
 * <br>
 * - It uses threadlocal storage to pass the SQL context to the DB2 JCC
 * callback routines in <code>PDQConnectionCallbackImpl</code> for
 * prepareStatement() & prepareCallStatement(). The PDQConnectionCallbackImpl
 * obtains its SQL contexts from that ThreadLocal storage.
 * <br>
 * - If the connection is a PDQConnection, the static statements are prepared
 * directly on it. If it is a DB2Wrapper around a PDQConnection, the callback
 * is registered on the inner PDQConnection around each prepare. Otherwise the
 * callback is registered globally with the PDQCallbackRegistry.
 * <br>
 * @see PDQConnectionCallbackImpl
 * 
 */
public class DB2StaticData extends JdbcData {

    private final static String productName = "pureQuery";
    
    // data members
    private boolean isPDQConnection_;
    /**
     * This is non-null only when the connection is a DB2Wrapper whose chain of wrapped objects
     * ends in a PDQConnection. In that case the callback is registered on it around each prepare
     * instead of globally.
     */
    private PDQConnection innerPdqConnection_;

    /**
     * Handles base constructor operations.
     * 
     * @param conn the connection to use for this data.
     */
    public DB2StaticData(Connection conn) {
        super(conn);
    }
    
	/**
	* Handles base constructor operations.
	* @param conn
	* @param hook
	*/
    public DB2StaticData(Connection conn, Hook hook) {
    	super(conn, hook);
    }

    /**
     * If this class was constructed with a DB2 Connection, this constructor will attempt to register
     * the PDQConnectionCallbackImpl interface. If it can register this interface, it will populate
     * the member variables of this class so that the prepare methods can use them.
     * 
     * @param connection - The DB2 connection used to create the PdQConnection or PdqConnectionCallback
     * @param hook - The Hook used by this data object
     * @param sqlOverrides the SQL statements the user wants to use for the non dynamic compliant statements.
     *          The SQL String is the key, and the object is the value.
     */
	public DB2StaticData(Connection connection, Hook hook, Map<Object, Object> sqlOverrides) {
		
		super(connection, hook, sqlOverrides);

        //if the user gave us the implementation of PDQConnection, then we do not use the callback.
        if (connection instanceof PDQConnection) {

            // Statements are prepared directly on a PDQConnection, so this case registers no
            // callback at all.
            isPDQConnection_ = true;
        } else if (connection instanceof DB2Wrapper) {
            
            DB2Wrapper db2Wrapper = (DB2Wrapper) connection;
            // The search descends through any depth of nested DB2Wrappers.
            Object obj = unwrapDB2WrapperForPDQConnection(db2Wrapper);
            
            // A DB2Wrapper with no PDQConnection anywhere inside is rejected at construction,
            // before any statement is prepared.
            if (obj == null) {
                // Throw the exception
                DataRuntimeException t = new DataRuntimeException("DB2 Connection does not implement PDQConnection. This is required to be able to run STATIC with pureQuery.");
                if (logger_!= null) logger_.throwing(this, "DB2StaticData", t);
                throw t;
            }

            innerPdqConnection_ = (PDQConnection)obj;
        
        } else {
            
            // If get to here, then this is an normal Connection. Register our callback so that we can intercept the DB2 calls.
            PDQCallbackRegistry.registerConnectionCallback(PDQConnectionCallbackImpl.pdqConnectionCallbackInstance_);
        }
	}
	
    /**
     * Sets the connection for this Data object. If the connection wraps a
     * PDQConnection, that inner PDQConnection is used for the callbacks.
     * 
     * @param conn JDBC connection
     */
    @Override
    public void setConnection(Connection conn) {
		super.setConnection(conn);
		// Both fields are reset before the new connection is classified, so state from a previous
		// connection never carries over.
		isPDQConnection_ = conn instanceof PDQConnection;
		innerPdqConnection_ = null;

    	//only a DB2Wrapper can hold an inner PDQConnection
        if (conn instanceof DB2Wrapper) {
        
            Object obj = unwrapDB2WrapperForPDQConnection((DB2Wrapper)conn);
            
            // Unlike the three-argument constructor, this does not reject a DB2Wrapper without an
            // inner PDQConnection. Such a connection falls through to the global callback
            // registration below.
            if (obj != null) {
                this.innerPdqConnection_ = (PDQConnection)obj;
            }
        }
        // a normal Connection needs the callback registered globally
        if (!isPDQConnection_ && innerPdqConnection_ == null)
            PDQCallbackRegistry.registerConnectionCallback(PDQConnectionCallbackImpl.pdqConnectionCallbackInstance_);
    }
    

    /**
     * Executes prepareStatement on the underlying connection.
     * 
     * @param sql the SQL that will be used to prepare the PreparedStatement
     * @param columnNames names of generated columns that will be returned
     * @param statementDescriptor context->sql mapping to use
     * @param isQuery true if a query* statement, false for update statements
     * @return a PreparedStatement for statement execution
     */
    @Override
    protected PreparedStatement getPreparedStatement(String sql,
            String[] columnNames, StatementDescriptor statementDescriptor,
            boolean isQuery) throws SQLException {
    	
		// The cast assumes every descriptor reaching this class is a StatementDescriptorImpl.
		StatementDescriptorImpl statementDescriptorImpl = (StatementDescriptorImpl)statementDescriptor;
        int section = statementDescriptorImpl.getSection();

        // If the section is less than 1, then there is no static section.
        if (section < 1) {
            
            // Then call the super because it does not make sense to try to use static for a SQL that
            // has no static section.  So just let the super execute the SQL.
        	return super.getPreparedStatement(sql, columnNames, statementDescriptor, isQuery);
        }

        //Okay, if there are static sections, then use the extended DB2 JCC API to get the PDQ PreparedStatement.
        //we have to trace here so that we can watch the pureQuery SQL in the trace file.

        if (logger_ != null) {
            logger_.sql(this,
                    "getPreparedStatement",
                    statementDescriptorImpl.getProcessedSql());
        }

        // Three ways to prepare, chosen by how the connection was classified: a direct static
        // prepare on a PDQConnection, a callback registered on the inner PDQConnection for this
        // one prepare, or the globally registered callback. The two callback paths pass sql, but
        // the callback prepares the context's processed SQL.
        PreparedStatement retStmt;
        if (isPDQConnection_) {
            
            // This is a direct call to the PdQConnection
            Object[] inputArray = getInputArrayForStatement(statementDescriptorImpl);
            // Static statements here are always forward-only, read-only and close cursors at
            // commit. The isolation number comes from the connection's transaction isolation at
            // the moment of the prepare.
            retStmt = ((PDQConnection) this.connection_).preparePDQStaticStatement(statementDescriptor.getProcessedSql(),
                statementDescriptorImpl.getSection(), statementDescriptorImpl.getPackageName(),
                statementDescriptorImpl.getConsistencyToken(), java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY, java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT,
                SQLJPackage.getPackageIsolationNumber(this.connection_.getTransactionIsolation()), inputArray);
            
        } else if (this.innerPdqConnection_ != null) {
            
            // We are doing a prepareStatement on the PdQConnection, so, need the ThreadLocal object
            PDQConnectionCallbackImpl.threadLocalContext_.set(statementDescriptorImpl);
            // The ThreadLocal is set before the lock is taken and removed in the outer finally. It
            // is therefore cleared even if registering the callback or the prepare itself throws.
            try {
            	//Execute in a synchronized block so that while we are registering the callback, no other thread using the underlying connection can can do the same.
            	synchronized(this.connection_) {
            		//Now, set the callback for this connection and then call prepareStatement()
                	innerPdqConnection_.registerConnectionCallback(PDQConnectionCallbackImpl.pdqConnectionCallbackInstance_);
                	// Deregistering in finally keeps the callback from staying attached after a
                	// failed prepare. The lock only excludes threads that synchronize on this same
                	// connection object.
                	try {
                		retStmt = this.connection_.prepareStatement(sql); //Call the normal prepareStatement on the PdQConnection.
                	}
                	finally {
                		//And finally deregister the callback so that no other calls will do the callback stuff
                		innerPdqConnection_.deregisterConnectionCallback();
                	}
            	}
            }
            finally {
                // Finally we remove the thread local object
                PDQConnectionCallbackImpl.threadLocalContext_.remove();
            }
        } else {
            
            // This is an normal prepareStatement call on the real Connection. Do the callback on the ThreadLocal object
            PDQConnectionCallbackImpl.threadLocalContext_.set(statementDescriptorImpl);
            // The global callback prepares statically only for threads whose ThreadLocal holds a
            // context. It returns null for every other thread's prepare.
            try {
                
                //The pdqConnectionCallback is already registered for this case, so just do prepareStatement
                retStmt = this.connection_.prepareStatement(sql);
            }
            finally {
                
                //Finally remove the ThreadLocal object
                PDQConnectionCallbackImpl.threadLocalContext_.remove();
            }
        }

        return retStmt;
    }

    /**
     * Follows getDB2Object recursively until a PDQConnection is found. Returns null if the chain
     * ends in anything else.
     */
    private Object unwrapDB2WrapperForPDQConnection(DB2Wrapper db2Wrapper) {

        Object returnedObj = null;
        Object obj = db2Wrapper.getDB2Object();
        
        if (obj instanceof PDQConnection) {
            returnedObj = obj;
        } else if (obj instanceof DB2Wrapper) {
            
            returnedObj = unwrapDB2WrapperForPDQConnection((DB2Wrapper)obj);
        }
        
        return returnedObj;
    }


    /**
     * Executes an INSERT statement that has auto generated keys. The
     * statement is executed as a query, and if a row is returned the
     * rowHandler copies its values into the bean.
     * 
     * @param pstmt
     *            The PreparedStatement that is to have the execute called.
     * @param bean
     *            The bean to use to set the auto generated key values.
     * @param statementDescriptor
     *            The statementDescriptor to use to get the row handler which
     *            is to help when setting the auto generated values in the
     *            bean.
     * @return The update count of this statement.
     * @throws SQLException
     *             thrown when a database error occurs.
     */
    @Override
	protected <T> int executeStatementForAutogeneratedKeysAndSetValues(PreparedStatement pstmt, T bean,
                                                             StatementDescriptor statementDescriptor) throws SQLException {

        // each inserted row returns a row of keys: the query reports no update count
        int updateCount = 0;
        // Run as a query because the key values come back as rows. executeQuery gives no update
        // count, so the count is the number of rows returned.
        ResultSet rs = pstmt.executeQuery();
        // Only the first row's keys are copied into the bean; later rows are counted but not read.
        // For example, three returned key rows give 3, with the bean holding the first row's keys.
        if (rs.next()) {
            statementDescriptor.getRowHandler().handle(rs, bean);
            updateCount++;
        }
        while (rs.next())
            updateCount++;

        // If no row comes back, this returns 0 and the bean is left untouched.
        return updateCount;
    }


    /**
     * Executes prepareCall on the DB2 Connection object. If the
     * statementDescriptor contains a section, then this section is
     * communicated to the PDQConnectionCallback so that it can be used for
     * prepareCall.
     * @param statementDescriptorImpl the SQL that will be used to prepare the PreparedStatement
     * @param parameters the parameters of the call
     * @return a CallableStatement for statement execution
     * @exception SQLException  sql errors
     */
    @Override
	protected CallableStatement prepareCallStatement(
    		StatementDescriptorImpl statementDescriptorImpl, Object... parameters) throws SQLException {

		// If there is no static section, there is no need to register the callback because
		// there is no static to communicate with.
		int section = statementDescriptorImpl.getSection();
		// With no static section, the call is prepared by the superclass without a callback or
		// ThreadLocal.
		if (section < 1)
			return super.prepareCallStatement(statementDescriptorImpl, parameters);

		CallableStatement retStmt;
		
		//we have to trace here so that we can watch the pureQuery SQL in the trace file.
		if (logger_ != null) {
		    logger_.sql(this,
		            "prepareCallStatement",statementDescriptorImpl.getProcessedSql());
		}
        
        if (isPDQConnection_) {
            
            // This is a direct call to the PdQConnection
            Object[] inputArray = getInputArrayForCall(statementDescriptorImpl);
            // Static calls hold cursors over commit, unlike static statements, which close them at
            // commit. Result sets from a call therefore stay open across a commit.
            retStmt = ((PDQConnection) this.connection_).preparePDQStaticCallStatement(statementDescriptorImpl.getProcessedSql(),
                statementDescriptorImpl.getSection(), statementDescriptorImpl.getPackageName(),
                statementDescriptorImpl.getConsistencyToken(), java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT,
                SQLJPackage.getPackageIsolationNumber(this.connection_.getTransactionIsolation()), inputArray);
            
        } else if (this.innerPdqConnection_ != null) {
            
            // We are doing a prepareCall on the PdQConnection, so, need the ThreadLocal object
            PDQConnectionCallbackImpl.threadLocalContext_.set(statementDescriptorImpl);
            // Same ordering as getPreparedStatement. The ThreadLocal is set outside the lock and
            // always removed, and the callback is always deregistered.
            try {
            	//Execute in a synchronized block so that while we are registering the callback, no other thread using the underlying connection can can do the same.
            	synchronized (this.connection_) {
                	//Now, set the callback for this connection and then call prepareCall()
                	innerPdqConnection_.registerConnectionCallback(PDQConnectionCallbackImpl.pdqConnectionCallbackInstance_);
                	try {
                		// Here the processed SQL is passed to prepareCall itself, and the callback
                		// prepares that same text from the context.
                		retStmt = this.connection_.prepareCall(statementDescriptorImpl.getProcessedSql()); //Call the normal prepareCall on the PdQConnection.
                	}
                	finally {
                		//And finally deregister the callback so that no other calls will do the callback stuff
                		innerPdqConnection_.deregisterConnectionCallback();
                	}
            	}
            }
            finally {
                // Finally we remove the thread local object
                PDQConnectionCallbackImpl.threadLocalContext_.remove();
            }
        } else {
            
            // This is an normal prepareCall on the real Connection. Do the callback on the ThreadLocal object
            PDQConnectionCallbackImpl.threadLocalContext_.set(statementDescriptorImpl);
            try {
                
                //The pdqConnectionCallback is already registered for this case, so just do prepareCall
                retStmt = this.connection_.prepareCall(statementDescriptorImpl
                        .getProcessedSql());
            }
            finally {
                
                //Finally remove the ThreadLocal object
                PDQConnectionCallbackImpl.threadLocalContext_.remove();
            }
        }

        return retStmt;
    }
    
    /**
     * Helper method to create the parameters array needed to go through the
     * JCC / JNI path.
     *  
     */
    static Object[] getInputArrayForStatement(StatementDescriptorImpl statementDescriptorImpl) {

        boolean isAutoGeneratedKeys = false;
        boolean isSingleton = false;
        
        // && binds tighter than ||. This reads as: a SINGLE_ROW_QUERY, or a QUERY that has a
        // single-row result.
        if (statementDescriptorImpl.getSqlStatementType() == SqlStatementType.SINGLE_ROW_QUERY ||
                statementDescriptorImpl.getSqlStatementType() == SqlStatementType.QUERY &&
               statementDescriptorImpl.hasSingleRowResult())
            isSingleton = true;
 
        // Any non-empty array of generated column names marks the statement as returning generated
        // keys. A null or empty array does not.
        if (statementDescriptorImpl.getColumnNames() != null && statementDescriptorImpl.getColumnNames().length > 0)
            isAutoGeneratedKeys = true;
        
        
        int[] sqlParameterType = null;
        int[] sqlParameterPrecision = null;
        int[] sqlParameterScale = null;
        // Rows [0], [1] and [2] hold the parameter types, precisions and scales. With null
        // metadata, all three are sent as null.
        int[][] parameterMetaData = statementDescriptorImpl.getParameterMetaData ();
        
        if (parameterMetaData != null){
        	sqlParameterType = parameterMetaData [0];
        	sqlParameterPrecision = parameterMetaData [1];
        	sqlParameterScale = parameterMetaData [2];
        }
        
        int resultSetColumns;
        int[][] resultSetmetaData  = statementDescriptorImpl.getResultSetMetaData ();
        // The column count is the length of row 0. For example, a row 0 of length 4 gives 4, and
        // null metadata gives 0.
        if (resultSetmetaData != null)
        	resultSetColumns = resultSetmetaData [0].length;
        else
        	resultSetColumns = 0;        
        		
        // The array is positional: nine elements in this fixed order, with element 0 always null.
        // Reordering or inserting entries shifts every later value.
        Object[] inputArray = new Object[] {
                                            null,
                                            statementDescriptorImpl.getCollection(), 
                                            statementDescriptorImpl.isQuery(), 
                                            isSingleton,
                                            sqlParameterType,
                                            sqlParameterPrecision,
                                            sqlParameterScale,  
                                            resultSetColumns,
                                            isAutoGeneratedKeys//set to true only if we have auto generated keys for this statement.
                                            };
        
        return inputArray;

    }

    
    /**
     * Helper method to create the parameters array needed to go through the
     * JCC / JNI path.
     *  
     */
    static Object[] getInputArrayForCall(StatementDescriptorImpl statementDescriptorImpl) {
        int[] sqlParameterType = null;
        int[] sqlParameterPrecision = null;
        int[] sqlParameterScale = null;
        int[] sqlParameterMode = null;
        // When non-null, the metadata for a call must have a fourth row for parameter modes. A
        // three-row array throws ArrayIndexOutOfBoundsException at [3].
        int[][] parameterMetaData = statementDescriptorImpl.getParameterMetaData ();
        
        if (parameterMetaData != null){
        	sqlParameterType = parameterMetaData [0];
        	sqlParameterPrecision = parameterMetaData [1];
        	sqlParameterScale = parameterMetaData [2];
        	sqlParameterMode = parameterMetaData [3];
        }
        
        // Six positional elements with element 0 always null. It has parameter modes but none of
        // the query, singleton, column-count or generated-key entries of the statement array.
        Object[] inputArray = new Object[] {
                                            null,
                                            statementDescriptorImpl.getCollection(), 
                                            sqlParameterType,
                                            sqlParameterPrecision,
                                            sqlParameterScale, 
                                            sqlParameterMode
                                            };
        
        return inputArray;
    }

    

}
