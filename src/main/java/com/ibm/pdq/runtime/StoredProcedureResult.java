package com.ibm.pdq.runtime;

import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The result of a SQL CALL: the values of the output parameters and the result sets that the
 * stored procedure returned. Each of the get methods for results moves on to the next result set
 * and returns it in the requested form, or null when there are no more result sets.
 */
public interface StoredProcedureResult {

	/**
	 * @return the values of the parameters in the order of the parameter markers of the CALL;
	 *         OUT and INOUT parameters hold the value returned by the procedure, IN parameters hold null
	 */
	public Object[] getOutputParms();

	/** @return the next result set, or null */
	public ResultSet getResults();

	/** @return the rows of the next result set as Maps with case insensitive keys, or null */
	public List<Map<String, Object>> getList();

	/** @return the rows of the next result set as instances of rowClass, or null */
	public <T> List<T> getList(Class<T> rowClass);

	/** @return an Iterator over the rows of the next result set as Maps, or null */
	public Iterator<Map<String, Object>> getIterator();

	/** @return an Iterator over the rows of the next result set as instances of rowClass, or null */
	public <T> Iterator<T> getIterator(Class<T> rowClass);

	/** @return the rows of the next result set as an array of Maps, or null */
	public Map<String, Object>[] getArray();

	/** @return the rows of the next result set as an array of rowClass, or null */
	public <T> T[] getArray(Class<T> rowClass);
}
