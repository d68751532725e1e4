package com.ibm.pdq.runtime.internal.db;

import com.ibm.db2.jcc.PDQConnection;
import com.ibm.db2.jcc.PDQConnectionCallback;
import com.ibm.db2.jcc.SQLJPackage;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Processes JCC callbacks to perform a prepareStatement() call with the STATIC
 * information that the caller provides. This is only used with DB2 JCC in a static
 * environment.
 * 
 * Before doing a prepareStatement() or prepareCall() on the Connection object,
 * <code>DB2StaticData</code> sets up a ThreadLocal object with the statement
 * context, and removes it again after the call has completed.
 * 
 * This class's prepare methods pick up the static context from that
 * ThreadLocal. If static context is present, they use the DB2 extension methods
 * preparePDQStaticStatement() and preparePDQStaticCallStatement() to return
 * the prepared statement. If there is no static context, they return null.
 * 
 * @see DB2StaticData
 * 
 */
public class PDQConnectionCallbackImpl implements PDQConnectionCallback {

    // static class members, these are used in a callback from DB2 (JCC)
    public static ThreadLocal<StatementDescriptorImpl> threadLocalContext_ = new ThreadLocal<StatementDescriptorImpl>();

    /**
     * One instance is shared by the global registry and by every per-connection registration. It
     * keeps no instance state, and all per-prepare data comes from threadLocalContext_, so threads
     * never see each other's context.
     */
    static public PDQConnectionCallbackImpl pdqConnectionCallbackInstance_ =
        new PDQConnectionCallbackImpl();

    //private to force this to be a singleton
    private PDQConnectionCallbackImpl() {
    }

    /**
     * When prepareStatement is called on a PDQConnection, this callback is
     * triggered. If the context object exists for this thread, then prepare
     * the statement to use the bound package by calling
     * preparePDQStaticStatement on the connection. If the context object is
     * not found, null is returned.
     * 
     * @param conn The pureQuery connection.
     * 
     * @param sql The statement to be prepared
     * 
     * @return A prepared statement for the object, or null.
     * @throws SQLException thrown if an SQL execution exception occurs
     * 
     */
    public PreparedStatement prepareStatement(PDQConnection conn, String sql)    throws SQLException {
        // A thread with no context set gets null here. That covers any prepare not made through
        // DB2StaticData's static path, and the callback then declines.
        StatementDescriptorImpl currentContext = threadLocalContext_.get();
        PreparedStatement prepStmt = null;

        //If there is a context, then add the section information to the prepareStatement() call 
        if (currentContext != null) {
            Object[] inputArray = DB2StaticData.getInputArrayForStatement(currentContext);
            // The sql argument is ignored; the context's processed SQL is prepared instead.
            // Holdability is fixed at CLOSE_CURSORS_AT_COMMIT. The cast assumes the PDQConnection
            // object is also a java.sql.Connection.
            prepStmt = conn.preparePDQStaticStatement(currentContext.getProcessedSql(), 
                currentContext.getSection(), currentContext.getPackageName(), 
                currentContext.getConsistencyToken(), java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY, java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT,
                    SQLJPackage.getPackageIsolationNumber(((Connection)conn).getTransactionIsolation()), inputArray);
        }

        // null when this thread has no context.
        return prepStmt;
    }

    /**
     * Handles the prepareStatement(String sql, String[] generatedColumnNames)
     * callback.
     * 
     * @param conn The pureQuery connection.
     * 
     * @param sql The statement to be prepared
     * 
     * @param columnNames An array of columnNames
     * 
     * @return always null.
     * 
     */
    public PreparedStatement prepareStatement(PDQConnection conn, String sql, String[] columnNames)    throws SQLException {
        //If we don't have what it takes to make the call, then leave it to the default
        return null;
    }

    /**
     * Handles the prepareStatement(String sql, int generatedKeys) callback.
     * 
     * @param conn The pureQuery connection.
     * 
     * @param sql The statement to be prepared
     * 
     * @param generatedKeys a flag indicating whether auto-generated keys
     * should be returned; one of Statement.RETURN_GENERATED_KEYS or
     * Statement.NO_GENERATED_KEYS
     * 
     * @return always null.
     * 
     */

    public PreparedStatement prepareStatement(PDQConnection conn, String sql, int generatedKeys)    throws SQLException {
        //If we don't have what it takes to make the call, then leave it to the default
        return null;
    }

    /**
     * Handles the prepareStatement(String sql, int[] columnIndexes) callback.
     * 
     * @param conn The pureQuery connection.
     * 
     * @param sql The statement to be prepared
     * 
     * @param columnIndexes an array of column indexes indicating the columns
     * that should be returned from the inserted row or rows
     * 
     * @return always null.
     * 
     */
    public PreparedStatement prepareStatement(PDQConnection conn, String sql, int[] columnIndexes)    throws SQLException {
        //If we don't have what it takes to make the call, then leave it to the default
        return null;
    }

    /**
     * When prepareStatement is called on a PDQConnection, this callback is
     * triggered. If the context object exists for this thread, then prepare
     * the statement to use the bound package by calling
     * preparePDQStaticStatement on the connection. If the context object is
     * not found, null is returned.
     * 
     * @param conn The pureQuery connection.
     * 
     * @param sql The statement to be prepared
     * 
     * @param resultSetType one of the following java.sql.ResultSet constants:
     * ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE, or
     * ResultSet.TYPE_SCROLL_SENSITIVE
     * 
     * @param resultSetConcurrency one of the following java.sql.ResultSet
     * constants: ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     * 
     * @return A prepared statement for the object, or null.
     * 
     */

    public PreparedStatement prepareStatement(PDQConnection conn, String sql, int resultSetType, int resultSetConcurrency)   throws SQLException {
        // Unlike the single-argument form, the caller's result set type and concurrency are
        // forwarded. Holdability is still forced to CLOSE_CURSORS_AT_COMMIT.
        StatementDescriptorImpl currentContext = threadLocalContext_.get();
        PreparedStatement prepStmt = null;

        //If there is a context, then add the section information to the prepareStatement() call 
        if (currentContext != null) { 
            Object[] inputArray = DB2StaticData.getInputArrayForStatement(currentContext);
            prepStmt = conn.preparePDQStaticStatement(currentContext.getProcessedSql(), 
                currentContext.getSection(), currentContext.getPackageName(), 
                currentContext.getConsistencyToken(), resultSetType, resultSetConcurrency, java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT,
                    SQLJPackage.getPackageIsolationNumber(((Connection)conn).getTransactionIsolation()), inputArray);
        }
        return prepStmt;
    }

    /**
     * When prepareStatement() is called on a PDQConnection, this callback is
     * triggered. If the context object exists for this thread, then prepare
     * the statement to use the bound package by calling
     * preparePDQStaticStatement on the connection. If the context object is
     * not found, null is returned.
     * 
     * @param conn The pureQuery connection.
     * 
     * @param sql The statement to be prepared
     * 
     * @param resultSetType one of the following java.sql.ResultSet constants:
     * ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE, or
     * ResultSet.TYPE_SCROLL_SENSITIVE
     * 
     * @param resultSetConcurrency one of the following java.sql.ResultSet
     * constants: ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     * 
     * @param resultSetHoldability one of the following ResultSet constants:
     * ResultSet.HOLD_CURSORS_OVER_COMMIT or
     * ResultSet.CLOSE_CURSORS_AT_COMMIT
     * 
     * @return A prepared statement for the object, or null.
     * 
     */
    public PreparedStatement prepareStatement(PDQConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        StatementDescriptorImpl currentContext = threadLocalContext_.get();
        PreparedStatement prepStmt = null;

        //If there is a context, then add the section information to the prepareStatement() call 
        if (currentContext != null) { 
            Object[] inputArray = DB2StaticData.getInputArrayForStatement(currentContext);
            // All three of the caller's result set options are forwarded unchanged.
            prepStmt = conn.preparePDQStaticStatement(currentContext.getProcessedSql(), 
                currentContext.getSection(), currentContext.getPackageName(), 
                currentContext.getConsistencyToken(), resultSetType, resultSetConcurrency, resultSetHoldability,
                    SQLJPackage.getPackageIsolationNumber(((Connection) conn).getTransactionIsolation()), inputArray);
        }

        return prepStmt;
    }

    /**
     * When prepareCall is called on a PDQConnection, this callback is
     * triggered. If the context object exists for this thread, then prepare
     * the callable statement to use the bound package by calling
     * preparePDQStaticCallStatement on the connection. If the context object
     * is not found, null is returned.
     * 
     * @param conn The pureQuery connection.
     * 
     * @param sql The statement to be prepared
     * 
     * @return A callable statement for the object, or null.
     * 
     */
    public CallableStatement prepareCall(PDQConnection conn, String sql) throws SQLException {
        // The call variants build the call array, which includes parameter modes. They default
        // holdability to HOLD_CURSORS_OVER_COMMIT, unlike the statement variants.
        StatementDescriptorImpl currentContext = threadLocalContext_.get();
        CallableStatement callStmt = null;

        //If there is a context, then add the section information to the prepareCall() call 
        if (currentContext != null) { 
            Object[] inputArray = DB2StaticData.getInputArrayForCall(currentContext);
            // As with statements, the sql argument is ignored in favour of the context's processed
            // SQL.
            callStmt = conn.preparePDQStaticCallStatement(currentContext.getProcessedSql(), 
                currentContext.getSection(), currentContext.getPackageName(), 
                currentContext.getConsistencyToken(), java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT,
                    SQLJPackage.getPackageIsolationNumber(((Connection)conn).getTransactionIsolation()), inputArray);
        }

        return callStmt;
    }

    /**
     * When prepareCall is called on a PDQConnection, this callback is
     * triggered. If the context object exists for this thread, then prepare
     * the callable statement to use the bound package by calling
     * preparePDQStaticCallStatement on the connection. If the context object
     * is not found, null is returned.
     * 
     * @param conn The pureQuery connection.
     * 
     * @param sql The statement to be prepared
     * 
     * @param resultSetType one of the following java.sql.ResultSet constants:
     * ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE, or
     * ResultSet.TYPE_SCROLL_SENSITIVE
     * 
     * @param resultSetConcurrency one of the following java.sql.ResultSet
     * constants: ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     * 
     * @return A callable statement for the object, or null.
     * 
     */
    public CallableStatement prepareCall(PDQConnection conn, String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        StatementDescriptorImpl currentContext = threadLocalContext_.get();
        CallableStatement callStmt = null;

        //If there is a context, then add the section information to the prepareCall() call 
        if (currentContext != null) { 
            Object[] inputArray = DB2StaticData.getInputArrayForCall(currentContext);
            // The caller's type and concurrency are forwarded, but holdability is forced to
            // HOLD_CURSORS_OVER_COMMIT.
            callStmt = conn.preparePDQStaticCallStatement(currentContext.getProcessedSql(), 
                currentContext.getSection(), currentContext.getPackageName(), 
                currentContext.getConsistencyToken(), resultSetType, resultSetConcurrency, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT,
                    SQLJPackage.getPackageIsolationNumber(((Connection)conn).getTransactionIsolation()), inputArray);
        }

        return callStmt;
    }

    /**
     * When prepareCall is called on a PDQConnection, this callback is
     * triggered. If the context object exists for this thread, then prepare
     * the callable statement to use the bound package by calling
     * preparePDQStaticCallStatement on the connection. If the context object
     * is not found, null is returned.
     * 
     * @param conn The pureQuery connection.
     * 
     * @param sql The statement to be prepared
     * 
     * @param resultSetType one of the following java.sql.ResultSet constants:
     * ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE, or
     * ResultSet.TYPE_SCROLL_SENSITIVE
     * 
     * @param resultSetConcurrency one of the following java.sql.ResultSet
     * constants: ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     * 
     * @param resultSetHoldability one of the following ResultSet constants:
     * ResultSet.HOLD_CURSORS_OVER_COMMIT or
     * ResultSet.CLOSE_CURSORS_AT_COMMIT
     * 
     * @return A callable statement for the object, or null.
     * 
     */
    public CallableStatement prepareCall(PDQConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        StatementDescriptorImpl currentContext = threadLocalContext_.get();
        CallableStatement callStmt = null;

        //If there is a context, then add the section information to the prepareCall() call 
        if (currentContext != null) { 
            Object[] inputArray = DB2StaticData.getInputArrayForCall(currentContext);
            // All three of the caller's result set options are forwarded unchanged.
            callStmt = conn.preparePDQStaticCallStatement(currentContext.getProcessedSql(), 
                currentContext.getSection(), currentContext.getPackageName(), 
                currentContext.getConsistencyToken(), resultSetType, resultSetConcurrency, resultSetHoldability,
                    SQLJPackage.getPackageIsolationNumber(((Connection)conn).getTransactionIsolation()), inputArray);
        }

        return callStmt;
    }    
    
}
