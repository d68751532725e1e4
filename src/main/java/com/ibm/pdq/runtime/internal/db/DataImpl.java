/*
 * Provides an abstract base for GeneratorData in which most public query, update, updateMany and
 * call entry points follow the same steps: an optional logger entry, the hook's pre call, a call
 * to an abstract execution method, the hook's post call, then an optional logger exit. Inline-SQL
 * entry points first build a StatementDescriptorImpl from the SQL, the parameters and a text
 * signature naming the entry point. They then pick a result handler (map rows, a bean class or a
 * caller RowHandler, gathered into a list or iterator) before delegating. Descriptor-based entry
 * points pass the caller's descriptor straight through. Subclasses carry out all execution, while
 * the shared hook_ and logger_ fields switch hooks or logging off when null.
 */
package com.ibm.pdq.runtime.internal.db;

import com.ibm.pdq.runtime.Data;
import com.ibm.pdq.runtime.ResultIterator;
import com.ibm.pdq.runtime.StoredProcedureResult;
import com.ibm.pdq.runtime.data.handlers.BaseCallHandler;
import com.ibm.pdq.runtime.data.handlers.IteratorResultHandler;
import com.ibm.pdq.runtime.data.handlers.ListResultHandler;
import com.ibm.pdq.runtime.data.handlers.MapRowHandler;
import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.exception.UpdateManyException;
import com.ibm.pdq.runtime.generator.GeneratorData;
import com.ibm.pdq.runtime.handlers.CallHandler;
import com.ibm.pdq.runtime.handlers.CallHandlerWithParameters;
import com.ibm.pdq.runtime.handlers.ResultHandler;
import com.ibm.pdq.runtime.handlers.RowHandler;
import com.ibm.pdq.runtime.internal.trace.DataLogger;
import com.ibm.pdq.runtime.internal.trace.IncidentLogger;
import com.ibm.pdq.runtime.statement.Hook;
import com.ibm.pdq.runtime.statement.StatementDescriptor;

import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no connection or statement logic of its own. Every database action is reached through the
 * protected abstract methods below, so a concrete subclass must implement all of them for each
 * public entry point to work.
 */
public abstract class DataImpl implements GeneratorData
{
	private static final String copyrightNotice = "© Copyright Example Corp. 2006, 2007";
	
	// Implementation fields and methods
	protected Hook hook_;
	protected java.util.Map<Object,Object> sqlOverrides_;
	
	// Diagnostics fields and methods
	protected DataLogger logger_ = null;
	protected IncidentLogger incidentLogger_ = null;
	/**
	 * Set only through setQueryElapsedTimeMaxForMonitor and stays 0L until then. Nothing in the
	 * shown methods compares it against a measured time.
	 */
	protected long queryElapsedTimeMax_ = 0L;
	
	/**
	 * Execution primitives for inline SQL. Each receives the raw SQL together with the descriptor
	 * that the calling public method built from it, so the subclass sees both.
	 */
	protected abstract java.sql.ResultSet queryResultsInternal_(String sql, StatementDescriptorImpl descriptor, Object... parameters);
	protected abstract java.sql.ResultSet queryResultsWrapped_(String sql, StatementDescriptorImpl descriptor, Object... parameters);
	/**
	 * A null generatedKeysColumns asks for a plain update count; the single-argument update passes
	 * null here.
	 */
	protected abstract int update_(String[] generatedKeysColumns, String sql, StatementDescriptorImpl descriptor, Object... parameters);
	protected abstract <T> T update_(String sql, Class<T> cls, String[] generatedKeysColumns, StatementDescriptorImpl descriptor, Object... parameters);
	/**
	 * Exactly one of it and array is non-null on each call from this class: the Iterable and
	 * Iterator overloads pass an iterator, and the array overload passes the array.
	 */
	protected abstract <T> int[] updateMany_(String sql, StatementDescriptorImpl descriptor, java.util.Iterator<T> it, T[] array);

	protected abstract <T> T call_(String sql, CallHandler<T> callHandler, StatementDescriptorImpl descriptor, Object... parameters);
	protected abstract <T> T call_(String sql, CallHandlerWithParameters<T> callHandler, StatementDescriptorImpl descriptor, Object... parameters);
	
	// Operations on a prebuilt statement descriptor
	protected abstract <T> int update_(T dataObject, StatementDescriptor descriptor, Object... parameters);
	/**
	 * Primitives for statements described by a prebuilt descriptor. The public wrappers below hand
	 * over the caller's descriptor unchanged, without rebuilding it.
	 */
	protected abstract <T> int update_(StatementDescriptor descriptor, Object... parameters);
	protected abstract <T> java.util.Iterator<T> queryIterator_(StatementDescriptor descriptor, Object... parameters);
	protected abstract <T> T[] queryArray_(StatementDescriptor descriptor, java.lang.Class<T> cls, Object... parameters);
	protected abstract <T> T call_(StatementDescriptor descriptor, Object... parameters);
	protected abstract <T> T queryFirst_(StatementDescriptor descriptor, Object... parameters);
	protected abstract <T> java.util.List<T> queryList_(StatementDescriptor descriptor, Object... parameters);
	protected abstract java.sql.ResultSet queryResults_(StatementDescriptor descriptor, Object... parameters);
	/**
	 * Exactly one of array, it and iter is non-null on each call from this class, matching the
	 * public updateMany overload that was used.
	 */
	protected abstract <T> int[] updateMany_(StatementDescriptor descriptor, T[] array, java.util.Iterator<T> it, java.lang.Iterable<T> iter);

	
	/**
	 * Both query primitives take a ResultHandler that turns the result set into the return value.
	 * Map- and bean-class handlers go through queryInternal_, while the generic ResultHandler and
	 * any caller-supplied RowHandler go through queryResultsWrappedImpl_.
	 */
	protected abstract <T> T queryInternal_(String sql, ResultHandler<T> handler, StatementDescriptorImpl descriptor, Object... parameters);
	protected abstract <T> T queryResultsWrappedImpl_(String sql, ResultHandler<T> handler, StatementDescriptorImpl descriptor, Object... parameters);
	/**
	 * methodNameWithParamType is the text signature of the calling public method. Hooks later read
	 * it back through getMethodNameAndParameterTypesString on the descriptor.
	 */
	protected abstract StatementDescriptorImpl buildInlineStatementDescriptor_(String methodNameWithParamType, String sql, String[] generatedKeysColumns, Object... parameters);
	
	/**
	 * These accessors are not supported at this level. Each call always throws
	 * DataRuntimeException, whatever the argument.
	 */
	public Data getData() { throw new DataRuntimeException("Unsupported Methods"); }
	public StatementDescriptor getStatementDescriptor(String methodNameWithParamType) { throw new DataRuntimeException("Unsupported Methods"); }
	
	public DataLogger getLogger() { return logger_; }
	public void setLogger(DataLogger logger) { logger_ = logger; }
	
	public void setData(Data data) { throw new DataRuntimeException("Unsupported Methods"); }
	
	public void setIncidentLogger(IncidentLogger logger) { incidentLogger_ = logger; }
	public void setQueryElapsedTimeMaxForMonitor(long max) { queryElapsedTimeMax_ = max; }
	
	
	// Inline SQL methods
	public <T> T query(String sql, ResultHandler<T> handler, Object... parameters)
	{
		// If any step after this throws, neither the post hook nor the exit trace runs, because no
		// try/finally wraps the sequence. The same holds for every wrapper below.
		if (logger_ != null) logger_.enter(this, "query",sql, handler, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("query(java.lang.String,com.ibm.pdq.runtime.handlers.ResultHandler<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		// The caller's handler decides the result type, so the result is returned exactly as that
		// handler builds it.
		T result = queryResultsWrappedImpl_(sql, handler, descriptor, parameters);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "query",result);
		return result;
	}

	public Iterator<Map<String, Object>> queryIterator(String sql, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryIterator",sql, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryIterator(java.lang.String,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		// Each row becomes a Map keyed by column name. The iterator handler wraps these maps
		// lazily instead of building a list first.
		MapRowHandler rowHandler = new MapRowHandler();
		IteratorResultHandler<Map<String, Object>> handler = new IteratorResultHandler<Map<String, Object>>(rowHandler);
		Iterator<Map<String, Object>> result = queryInternal_(sql, handler, descriptor, parameters);
		// The post hook receives the open iterator, not the rows, because none have been read yet
		// at this point.
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryIterator",result);
		return result;
	}

	public <T> Iterator<T> queryIterator(String sql, Class<T> beanClass, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryIterator",sql, beanClass, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryIterator(java.lang.String,java.lang.Class<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		IteratorResultHandler<T> handler = new IteratorResultHandler<T>(beanClass);
		Iterator<T> result = queryInternal_(sql, handler, descriptor, parameters);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryIterator",result);
		return result;
	}

	public <T> Iterator<T> queryIterator(String sql, RowHandler<T> singleRowHandler, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryIterator",sql, singleRowHandler, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryIterator(java.lang.String,com.ibm.pdq.runtime.handlers.RowHandler<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		IteratorResultHandler<T> handler = new IteratorResultHandler<T>(singleRowHandler);
		// A caller-supplied RowHandler is routed through queryResultsWrappedImpl_ instead of
		// queryInternal_, in the same way as the generic query method.
		Iterator<T> result = queryResultsWrappedImpl_(sql, handler, descriptor, parameters);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryIterator",result);
		return result;
	}

	public Map<String, Object>[] queryArray(String sql, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryArray",sql, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryArray(java.lang.String,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		MapRowHandler rowHandler = new MapRowHandler();
		ListResultHandler<Map<String, Object>> handler = new ListResultHandler<Map<String, Object>>(rowHandler);
		// Rows are gathered into a list first, because the array size is known only once all rows
		// have been read.
		List<Map<String, Object>> list = queryInternal_(sql, handler, descriptor, parameters);
		@SuppressWarnings("unchecked")
		Map<String, Object>[] result = (Map<String, Object>[]) Array.newInstance(Map.class, list.size());
		result = list.toArray(result);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryArray",result);
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T[] queryArray(String sql, Class<T> returnClass, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryArray",sql, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryArray(java.lang.String,java.lang.Class<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		ListResultHandler<T> handler = new ListResultHandler<T>(returnClass);
		List<T> list = queryInternal_(sql, handler, descriptor, parameters);
		// The array's component type comes from returnClass, so an empty result still yields a
		// typed array of length zero rather than null.
		T[] result = (T[]) Array.newInstance(returnClass, list.size());
		result = list.toArray(result);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryArray",result);
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T[] queryArray(String sql, Class<T> returnClass, RowHandler<T> singleRowHandler, Object... parameters)
	{
		T[] result = null;
		if (logger_ != null) logger_.enter(this, "queryArray",sql, singleRowHandler, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryArray(java.lang.String,java.lang.Class<T>,com.ibm.pdq.runtime.handlers.RowHandler<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		ListResultHandler<T> handler = new ListResultHandler<T>(singleRowHandler);
		List<T> list = queryResultsWrappedImpl_(sql, handler, descriptor, parameters);
		// The component type comes from returnClass, not from the RowHandler. Every object the
		// handler returns must therefore be assignable to returnClass, or toArray throws
		// ArrayStoreException.
		result = (T[]) Array.newInstance(returnClass, list.size());
		result = list.toArray(result);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryArray",result);
		return result;
	}

	@SuppressWarnings("unchecked")
	@Deprecated
	public <T> T[] queryArray(String sql, RowHandler<T> singleRowHandler, Object... parameters)
	{
		T[] result = null;
		if (logger_ != null) logger_.enter(this, "queryArray",sql, singleRowHandler, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryArray(java.lang.String,com.ibm.pdq.runtime.handlers.RowHandler<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		ListResultHandler<T> handler = new ListResultHandler<T>(singleRowHandler);
		List<T> list = queryResultsWrappedImpl_(sql, handler, descriptor, parameters);
		// With no rows, result stays null instead of becoming an empty array, and that null is
		// what the post hook and the caller receive.
		if (list.size() > 0)
		{
			// The component type is the runtime class of the first row. For example, if the first
			// row is an Integer, the array is Integer[], and any later row of another class makes
			// toArray throw ArrayStoreException.
			result = (T[]) Array.newInstance(list.get(0).getClass(), list.size());
			result = list.toArray(result);
		}
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryArray",result);
		return result;
	}

	public Map<String, Object> queryFirst(String sql, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryFirst",sql, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryFirst(java.lang.String,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		MapRowHandler rowHandler = new MapRowHandler();
		IteratorResultHandler<Map<String, Object>> handler = new IteratorResultHandler<Map<String, Object>>(rowHandler);
		// Uses the iterator form so only the first row needs to be fetched before returnFirstRow
		// closes the underlying results.
		Iterator<Map<String, Object>> iter = queryInternal_(sql, handler, descriptor, parameters);
		// Returns null when the query yields no rows. Any rows after the first are discarded.
		Map<String, Object> result = returnFirstRow(iter);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryFirst",result);
		return result;
	}

	public <T> T queryFirst(String sql, Class<T> returnClass, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryFirst",sql, returnClass, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryFirst(java.lang.String,java.lang.Class<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		IteratorResultHandler<T> handler = new IteratorResultHandler<T>(returnClass);
		Iterator<T> iter = queryInternal_(sql, handler, descriptor, parameters);
		T result = returnFirstRow(iter);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryFirst",result);
		return result;
	}

	public <T> T queryFirst(String sql, RowHandler<T> singleRowHandler, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryFirst",sql, singleRowHandler, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryFirst(java.lang.String,com.ibm.pdq.runtime.handlers.RowHandler<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		IteratorResultHandler<T> handler = new IteratorResultHandler<T>(singleRowHandler);
		// As with the other RowHandler forms, the caller's handler goes through
		// queryResultsWrappedImpl_, and its iterator is then trimmed to the first row.
		Iterator<T> iter = queryResultsWrappedImpl_(sql, handler, descriptor, parameters);
		T result = returnFirstRow(iter);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryFirst",result);
		return result;
	}

	public List<Map<String, Object>> queryList(String sql, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryList",sql, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryList(java.lang.String,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		MapRowHandler rowHandler = new MapRowHandler();
		ListResultHandler<Map<String, Object>> handler = new ListResultHandler<Map<String, Object>>(rowHandler);
		// Returns the handler's list directly; for an empty result it is whatever list the handler
		// produces for zero rows.
		List<Map<String, Object>> result = queryInternal_(sql, handler, descriptor, parameters);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryList",result);
		return result;
	}

	public <T> List<T> queryList(String sql, Class<T> returnClass, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryList",sql, returnClass, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryList(java.lang.String,java.lang.Class<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		ListResultHandler<T> handler = new ListResultHandler<T>(returnClass);
		List<T> result = queryInternal_(sql, handler, descriptor, parameters);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryList",result);
		return result;
	}

	public <T> List<T> queryList(String sql, RowHandler<T> singleRowHandler, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryList",sql, singleRowHandler, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryList(java.lang.String,com.ibm.pdq.runtime.handlers.RowHandler<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		ListResultHandler<T> handler = new ListResultHandler<T>(singleRowHandler);
		List<T> result = queryResultsWrappedImpl_(sql, handler, descriptor, parameters);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "queryList",result);
		return result;
	}

	/**
	 * Unlike the other inline entry points, this one writes no trace and calls neither hook. It
	 * only builds the descriptor and returns the ResultSet from queryResultsWrapped_.
	 */
	public java.sql.ResultSet queryResults(String sql, Object... parameters)
	{
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("queryResults(java.lang.String,java.lang.Object[])", sql, null, parameters);
		return queryResultsWrapped_(sql, descriptor, parameters);
	}		

	public int update(String sql, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "update",sql, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("update(java.lang.String,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		// Passing null for generatedKeysColumns selects the plain update-count form of update_.
		int retVal = update_(null, sql, descriptor, parameters);
		callHookPost(descriptor, retVal, parameters);
		if (logger_ != null) logger_.exit(this, "update",retVal);	
		return retVal;
	}

	public <T> T update(String sql, Class<T> cls, String[] generatedKeysColumns, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "update",sql, cls, generatedKeysColumns, parameters);
		// The key column names go into the descriptor as well as into update_, so the descriptor
		// describes the same statement that update_ runs.
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("update(java.lang.String,java.lang.Class<T>,java.lang.String[],java.lang.Object[])", sql, generatedKeysColumns, parameters);
		callHookPre(descriptor, parameters);
		T retVal = update_(sql, cls, generatedKeysColumns, descriptor, parameters);
		callHookPost(descriptor, retVal, parameters);
		if (logger_ != null) logger_.exit(this, "update",retVal);		
		return retVal;
	}

	public <T> int[] updateMany(String sql, Iterable<T> parameterRows)
	{
		if (logger_ != null) logger_.enter(this, "updateMany",sql, parameterRows);
		// The cast makes the varargs a one-element array holding null, not a null array. Hooks and
		// the descriptor builder therefore always get an array, because the rows are not a single
		// parameter list.
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("updateMany(java.lang.String,java.lang.Iterable<T>)", sql, null, (Object) null);
		callHookPre(descriptor, (Object) null);
		// parameterRows.iterator() is called before anything runs, so a null Iterable throws
		// NullPointerException here, after the pre hook has already fired.
		int[] retVal = updateMany_(sql, descriptor, parameterRows.iterator(), null);
		callHookPost(descriptor, retVal, (Object) null);
		if (logger_ != null) logger_.exit(this, "updateMany",retVal);
		return retVal;
	}

	public <T> int[] updateMany(String sql, T[] parameterRows)
	{
		if (logger_ != null) logger_.enter(this, "updateMany",sql, parameterRows);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("updateMany(java.lang.String,T[])", sql, null, (Object) null);
		callHookPre(descriptor, (Object) null);
		// The iterator argument is null and the array carries the rows, which is the opposite of
		// the Iterable and Iterator overloads.
		int[] retVal = updateMany_(sql, descriptor, null, parameterRows);
		callHookPost(descriptor, retVal, (Object) null);
		if (logger_ != null) logger_.exit(this, "updateMany",retVal);
		return retVal;
	}
	
	public <T> int[] updateMany(String sql, java.util.Iterator<T> parameterRows) throws com.ibm.pdq.runtime.exception.UpdateManyException
	{
		if (logger_ != null) logger_.enter(this, "updateMany",sql, parameterRows);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("updateMany(java.lang.String,java.util.Iterator<T>)", sql, null, (Object) null);
		callHookPre(descriptor, (Object) null);
		int[] retVal = updateMany_(sql, descriptor, parameterRows, null);
		callHookPost(descriptor, retVal, (Object) null);
		if (logger_ != null) logger_.exit(this, "updateMany",retVal);
		return retVal;
	}

	public <T> T call(String sql, CallHandler<T> h, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "call",sql, h, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("call(java.lang.String,com.ibm.pdq.runtime.handlers.CallHandler<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		T result = call_(sql, h, descriptor, parameters);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "call",result);
		return result;
	}

	public <T> T call(String sql, CallHandlerWithParameters<T> h, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "call",sql, h, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("call(java.lang.String,com.ibm.pdq.runtime.handlers.CallHandlerWithParameters<T>,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		T result = call_(sql, h, descriptor, parameters);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "call",result);
		return result;
	}

	public com.ibm.pdq.runtime.StoredProcedureResult call(String sql, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "call",sql, parameters);
		StatementDescriptorImpl descriptor = buildInlineStatementDescriptor_("call(java.lang.String,java.lang.Object[])", sql, null, parameters);
		callHookPre(descriptor, parameters);
		// A fresh BaseCallHandler is created for each call to build the StoredProcedureResult, so
		// no handler state is shared between calls.
		StoredProcedureResult result = call_(sql, new BaseCallHandler<StoredProcedureResult>(), descriptor, parameters);
		callHookPost(descriptor, result, parameters);
		if (logger_ != null) logger_.exit(this, "call",result);
		return result;
	}
	
	/**
	 * Methods that run a statement described by a prebuilt statement descriptor.
	 * Logging and hook calls wrap the execution.
	 */
	public <T> int update(T dataObject, StatementDescriptor descriptor, Object... parameters)
	{
		// From here on, methods build no descriptor. The caller's descriptor goes to both hooks
		// and the abstract primitive, so its method signature and SQL type are the ones the hooks
		// report.
		if (logger_ != null) logger_.enter(this, "update",dataObject, descriptor, parameters);
		callHookPre(descriptor, parameters);
		int updateCount = update_(dataObject, descriptor, parameters);
		callHookPost(descriptor, updateCount, parameters);
		if (logger_ != null) logger_.exit(this, "update", updateCount);
		return updateCount;
	}

	public <T> java.util.Iterator<T> queryIterator(StatementDescriptor descriptor, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryIterator",descriptor, parameters);
		callHookPre(descriptor, parameters);
		// The element type T is not checked here; it is whatever the subclass's queryIterator_
		// produces for this descriptor.
		Iterator<T> resultValue = queryIterator_(descriptor, parameters);
		callHookPost(descriptor, resultValue, parameters);
		if (logger_ != null) logger_.exit(this, "queryIterator",resultValue);
		return resultValue;
	}

	public int update(StatementDescriptor descriptor, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "update",descriptor, parameters);
		callHookPre(descriptor, parameters);
		int returnValue = update_(descriptor, parameters);
		callHookPost(descriptor, returnValue, parameters);	
		if (logger_ != null) logger_.exit(this, "update",returnValue);
		return returnValue;
	}

	public <T> T[] queryArray(StatementDescriptor descriptor, java.lang.Class<T> cls, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryArray",descriptor, cls, parameters);
		callHookPre(descriptor, parameters);
		T[] returnValue = queryArray_(descriptor, cls, parameters);
		callHookPost(descriptor, returnValue, parameters);
		if (logger_ != null) logger_.exit(this, "queryArray",returnValue);
		return returnValue;
	}

	public <T> T call(StatementDescriptor descriptor, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "call",descriptor, parameters);
		callHookPre(descriptor, parameters);
		// The return type is inferred at the call site, so a mismatch between T and what call_
		// produces shows up as a ClassCastException in the caller.
		T returnValue = call_(descriptor, parameters);
		callHookPost(descriptor, returnValue, parameters);
		if (logger_ != null) logger_.exit(this, "call",returnValue);
		return returnValue;
	}

	public <T> T queryFirst(StatementDescriptor descriptor, Object... parameters) 
	{
		if (logger_ != null) logger_.enter(this, "queryFirst",descriptor, parameters);
		callHookPre(descriptor, parameters);
		T returnValue = queryFirst_(descriptor, parameters);
		callHookPost(descriptor, returnValue, parameters);
		if (logger_ != null) logger_.exit(this, "queryFirst",returnValue);
		return returnValue;
	}

	public <T> java.util.List<T> queryList(StatementDescriptor descriptor, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryList",descriptor, parameters);
		callHookPre(descriptor, parameters);
		List<T> returnValue = queryList_(descriptor, parameters);
		callHookPost(descriptor, returnValue, parameters);
		if (logger_ != null) logger_.exit(this, "queryList",returnValue);
		return returnValue;
	}

	public ResultSet queryResults(StatementDescriptor descriptor, Object... parameters)
	{
		if (logger_ != null) logger_.enter(this, "queryResults",descriptor, parameters);
		callHookPre(descriptor, parameters);
		// Unlike the inline queryResults, this form is traced and hooked like the other
		// descriptor-based methods.
		ResultSet returnValue = queryResults_(descriptor, parameters);
		callHookPost(descriptor, returnValue, parameters);
		if (logger_ != null) logger_.exit(this, "queryResults",returnValue);
		return returnValue;
	}

	public <T> int[] updateMany(StatementDescriptor descriptor, T[] parameters) throws UpdateManyException
	{
		if (logger_ != null) logger_.enter(this, "updateMany",descriptor, parameters);
		// T[] is passed as the varargs array itself, so the hooks see each row as a separate
		// parameter. For example, three rows give the hooks a three-element parameter array.
		callHookPre(descriptor, parameters);
		int[] returnValue = updateMany_(descriptor, parameters, null, null);
		callHookPost(descriptor, returnValue, parameters);
		if (logger_ != null) logger_.exit(this, "updateMany",returnValue);
		return returnValue;
	}

	public <T> int[] updateMany(StatementDescriptor descriptor, Iterator<T> parameters) throws UpdateManyException
	{
		if (logger_ != null) logger_.enter(this, "updateMany",descriptor, parameters);
		// Here the Iterator is a single varargs element, so the hooks see one parameter, the
		// iterator itself, instead of the individual rows.
		callHookPre(descriptor, parameters);
		int[] returnValue = updateMany_(descriptor, null, parameters, null);
		callHookPost(descriptor, returnValue, parameters);
		if (logger_ != null) logger_.exit(this, "updateMany",returnValue);
		return returnValue;
	}
	
	public <T> int[] updateMany(StatementDescriptor descriptor, Iterable<T> parameters) throws UpdateManyException
	{
		if (logger_ != null) logger_.enter(this, "updateMany",descriptor, parameters);
		// As with the Iterator overload, the hooks get the Iterable as their only parameter.
		callHookPre(descriptor, parameters);
		int[] returnValue = updateMany_(descriptor, null, null, parameters);
		callHookPost(descriptor, returnValue, parameters);
		if (logger_ != null) logger_.exit(this, "updateMany",returnValue);
		return returnValue;
	}
	
	// COMMON ROUTINES
	private <T> T returnFirstRow(Iterator<T> iterator)
	{
		// For queryFirst, the iterator should be closed. If the iterator has no row, then
		// a null should be returned.
		try
		{
			// A query with no rows returns null. The finally block still runs before the method
			// returns.
			if (!iterator.hasNext()) return null;
			return iterator.next();
		}
		finally
		{
			((ResultIterator<T>) iterator).close();
		}
	}

	/**
	 * Calls the "pre" method of the registered hook (if any)
	 */
	private void callHookPre(StatementDescriptor descriptor, Object... parameters)
	{
		// The hook gets the descriptor's method signature and SQL statement type rather than the
		// descriptor itself, plus the raw parameter array.
		if (null != hook_)
			hook_.pre(descriptor.getMethodNameAndParameterTypesString(), this, descriptor.getSqlStatementType(), parameters);
	}

	/**
	 * Calls the "post" method of the registered hook (if any)
	 */
	private void callHookPost(StatementDescriptor descriptor, Object returnValue, Object... parameters)
	{
		// Same payload as the pre call, plus the value the wrapped method is about to return; for
		// updateMany this is the per-row count array.
		if (null != hook_)
			hook_.post(descriptor.getMethodNameAndParameterTypesString(), this, returnValue, descriptor.getSqlStatementType(), parameters);
	}


}
