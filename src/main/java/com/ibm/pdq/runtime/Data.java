package com.ibm.pdq.runtime;

import com.ibm.pdq.runtime.handlers.CallHandler;
import com.ibm.pdq.runtime.handlers.CallHandlerWithParameters;
import com.ibm.pdq.runtime.handlers.ResultHandler;
import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Data interface encapsulates the generated {@link Query}, {@link Update} and {@link Call} methods and
 * allows them to be called. Data is an abstraction of a {@link Connection}, and a Data object represents a
 * single reusable connection. See {@link DataFactory#createData()} for more information.
 *
 */
public interface Data {

    /**
     * Executes a SQL CALL statement instance.
     *
     * @param <T> the first return type
     *
     * @param methodStandin the method standin associated with this statement
     * @param callHandlerWithParameters the handler that will execute the call
     * @param parameters the parameters to use when calling the routine. This array is modified after execution to contain any output parameters.
     *
     * @return the calculated result of the CALL statement
     */
    public <T> T call(String methodStandin, CallHandlerWithParameters<T> callHandlerWithParameters, Object... parameters );

    /**
     * Executes a SQL CALL statement instance.
     *
     * @param <T> the first return type
     *
     * @param methodStandin the method standin associated with this statement
     * @param callHandler the handler that takes care of handling the call
     * @param parameters the parameters to use when calling the routine. This array is modified after execution to contain any output parameters.
     *
     * @return the calculated result of the CALL statement
     */
    public <T> T call(String methodStandin, CallHandler<T> callHandler, Object... parameters );

    /**
     * Executes a SQL CALL statement instance.
     *
     * @param methodStandin the method standin associated with this statement
     * @param parameters the parameters to use when calling the routine. This array is modified after execution to contain any output parameters.
     *
     * @return a {@link StoredProcedureResult} object which contains the output parameters and the result set
     */
    public StoredProcedureResult call( String methodStandin, Object... parameters );

    /**
     * Closes an open Data object and releases the connection associated with it. Invoking a query or update after
     * a Data object is closed will cause it to establish a new connection.
     */
    public void close();

    /**
     * Executes a SQL SELECT statement instance.
     *
     * @param <T> the return type
     *
     * @param methodStandin the method standin associated with this query
     * @param queryRowHandler the handler that takes care of holding the results of the query
     * @param parameters the parameters to use when executing the statement. This array is modified after execution to contain any output parameters.
     *
     * @return an object holding the results of the query.
     */
    public <T> T query( String methodStandin, ResultHandler<T> queryRowHandler, Object... parameters );

    /**
     * Executes a SQL SELECT statement instance and returns an Iterator over the resulting rows of data.
     *
     * @param methodStandin the method standin associated with this query
     * @param parameters the parameters of the query
     *
     * @return an Iterator over the rows of data that result from executing the query.
     */
    public Iterator<Map<String, Object>> queryIterator( String methodStandin, Object... parameters );

    /**
     * Executes a SQL SELECT statement instance and returns an Iterator over the resulting rows of data.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowClass the type of the row
     * @param parameters the parameters of the query
     *
     * @return an Iterator over the rows of data that result from executing the query.
     */
    public <T> Iterator<T> queryIterator( String methodStandin, Class<T> rowClass, Object... parameters );

    /**
     * Executes a SQL SELECT statement instance and returns an Iterator over the resulting rows of data.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowHandler the handler that will transform each row to the desired output type
     * @param parameters the parameters of the query
     *
     * @return an Iterator over the rows of data that result from executing the query.
     */
    public <T> Iterator<T> queryIterator( String methodStandin, RowHandler<T> rowHandler, Object... parameters );

	/**
	 * This method is used to collect data from a ResultSet of a SQL statement execution.
	 * Possible use case: call sp and collect the result set as ResultSet
	 * @param methodStandin the method standin associated with this query
	 * @param parameters the parameters to use when executing the statement

     * @return ResultSet  which contains the result of the subsequent ResultSet
	 */
    public ResultSet queryResults( String methodStandin, Object... parameters );

    /**
     * Executes a SQL SELECT statement instance and returns the first row in the result set for the query, or null
     * if the query does not return any data.
     *
     * @param methodStandin the method standin associated with this query
     * @param parameters the parameters for this query
     *
     * @return the first row in the result set for the query, or null if the query does not return any data.
     * The Map object returned uses a case insensitive key. Thus, <b>map.get("TEST")</b> will return the same
     * entry as <b>map.get("test")</b>.
     */
    public Map<String, Object> queryFirst( String methodStandin, Object... parameters );

    /**
     * Executes a SQL SELECT statement instance and returns the first row in the result set for the query, or null
     * if the query does not return any data.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowClass the type of the row
     * @param parameters the parameters for this query
     *
     * @return the first row in the result set for the query, or null if the query does not return any data.
     */
    public <T> T queryFirst( String methodStandin, Class<T> rowClass, Object... parameters );

    /**
     * Executes a SQL SELECT statement instance and returns the first row in the result set for the query, or null
     * if the query does not return any data.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowHandler the handler that will transform row to the desired output type
     * @param parameters the parameters for this query
     *
     * @return the first row in the result set for the query, or null if the query does not return any data.
     */
    public <T> T queryFirst( String methodStandin, RowHandler<T> rowHandler, Object... parameters );

    /**
     * Returns a List of Map instances, where each instance contains a row of data from the result set. The Map objects
     * use case insensitive keys. Thus, <b>map.get("TEST")</b> will return the same entry as <b>map.get("test")</b>.
     *
     * @param methodStandin the method standin associated with this query
     * @param parameters the parameters for this query
     *
     * @return the result set rows in a list
     */
    public List<Map<String, Object>> queryList( String methodStandin, Object... parameters );

    /**
     * Returns a List of instances of the rowClass, where each instance contains a row of data from the result set.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowClass the type of the row
     * @param parameters the parameters for this query
     *
     * @return the result set rows in a list
     */
    public <T> List<T> queryList( String methodStandin, Class<T> rowClass, Object... parameters );

    /**
     * Returns a List of instances of the rowClass, where each instance contains a row of data from the result set.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowHandler the handler that will transform each row to the desired output type
     * @param parameters the parameters for this query
     *
     * @return the result set rows in a list
     */
    public <T> List<T> queryList( String methodStandin, RowHandler<T> rowHandler, Object... parameters );

    /**
     * Returns an array of instances of Map, where each instance contains a row of data from the result set. The Map
     * objects will use case insensitive keys. Thus, <b>map.get("test")</b> will return the same entry as <b>map.get("TEST")</b>.
     *
     * @param methodStandin the method standin associated with this query
     * @param parameters the parameters for this query
     *
     * @return the result set rows in an array
     */
    public Map<String, Object>[] queryArray( String methodStandin, Object... parameters );

    /**
     * Returns an array of the rowClass type, where each instance contains a row of data from the result set.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowClass the type of the row
     * @param parameters the parameters for this query
     *
     * @return the result set rows in an array
     */
    public <T> T[] queryArray( String methodStandin, Class<T> rowClass, Object... parameters );

    /**
     * Returns an array of the rowClass type, where each instance contains a row of data from the result set.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowClass the type of the row
     * @param rowHandler the handler which transforms the rows to the desired objects
     * @param parameters the parameters for this query
     *
     * @return the result set rows in an array
     */
    public <T> T[] queryArray( String methodStandin, Class<T> rowClass, RowHandler<T> rowHandler, Object... parameters );

    /**
     * Returns an array where each instance contains a row of data from the result set.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowHandler the handler which transforms the rows to the desired objects
     * @param parameters the parameters for this query
     *
     * @return the result set rows in an array
     */
    @Deprecated
    public <T> T[] queryArray( String methodStandin, RowHandler<T> rowHandler, Object... parameters );

    /**
     * Executes a SQL SELECT, DELETE, INSERT or UPDATE SQL statement and returns the number of rows modified.
     *
     * @param methodStandin the method standin associated with this query
     * @param parameters the parameters for this update
     *
     * @return the number of rows modified.
     */
    public int update( String methodStandin, Object... parameters );

    /**
     * Executes a SQL SELECT, DELETE, INSERT or UPDATE SQL statement. After executing the update, instances of the
     * rowType are retrieved from the result set using the default row handler.
     *
     * @param <T> the generated key type
     *
     * @param methodStandin the method standin associated with this query
     * @param rowType the type that the row from the result set is retrieved into. Typically this is a simple type or raw.
     * @param columns the names of the columns from which keys will be retrieved
     * @param parameters the parameters for this update
     *
     * @return an instance of the rowType
     */
    public <T> T update( String methodStandin, Class<T> rowType, String[] columns, Object... parameters );

    /**
     * Executes multiple SQL SELECT, DELETE, INSERT or UPDATE statements for each set of parameters in rows.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rows the rows to be passed to the PreparedStatement
     *
     * @return an array of the number of rows modified by each update.
     */
    public <T> int[] updateMany( String methodStandin, Iterable<T> rows );

    /**
     * Executes multiple SQL SELECT, DELETE, INSERT or UPDATE statements for each set of parameters in rows.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rows the rows to be passed to the PreparedStatement
     *
     * @return an array of the number of rows modified by each update.
     */
    public <T> int[] updateMany( String methodStandin, Iterator<T> rows );

    /**
     * Executes multiple SQL SELECT, DELETE, INSERT or UPDATE statements for each set of parameters in rows.
     *
     * @param <T> the row type
     *
     * @param methodStandin the method standin associated with this query
     * @param rows the rows to be passed to the PreparedStatement
     *
     * @return an array of the number of rows modified by each update.
     */
    public <T> int[] updateMany( String methodStandin, T[] rows );

    /**
     * This method should be very rarely used, since most Data implementations are single connection by design.
     * It doesn't affect the Data object's connection, since a new Connection will be created and returned each time this
     * method is called. It is useful when calling certain DasUtil methods.
     *
     * @return a new Connection object that is not associated with this Data object.
     */
    public Connection getConnection();

    /**
     * This method should be used carefully, since performing an update after closing the Data as result of calling
     * {@link #commit()} will cause a new connection to be created.
     *
     * Commits any updates executed using this Data so far.
     */
    public void commit();

    /**
     * This method should be used carefully, since performing an update after closing the Data as result of calling
     * {@link #rollback()} will cause a new connection to be created.
     *
     * Rolls back any updates executed using this Data so far.
     */
    public void rollback();

    /**
     * Sets the auto-commit flag that is applied when a connection is created.
     *
     * @param autoCommit the auto-commit flag
     */
    public void setAutoCommit( boolean autoCommit );

    /**
     * Returns the auto-commit flag.
     *
     * @return the auto-commit flag
     */
    public boolean getAutoCommit();

}
