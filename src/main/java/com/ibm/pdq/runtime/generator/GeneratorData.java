/*
 * Declares the entry points that a generated implementation calls. Each one runs the statement
 * held in a prebuilt StatementDescriptor with the method's arguments, and they differ in how the
 * result is returned.
 */
package com.ibm.pdq.runtime.generator;

import com.ibm.pdq.runtime.Data;
import com.ibm.pdq.runtime.statement.StatementDescriptor;

import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;

/**
 * The Data methods that generated implementations call: each runs the statement of a prebuilt
 * {@link StatementDescriptor}.
 */
public interface GeneratorData extends Data {
	/**
	 * This form takes the data object apart from the remaining parameters; both update forms
	 * return an int.
	 */
	public <T> int update(T dataObject, StatementDescriptor descriptor, Object... parameters);
	public int update(StatementDescriptor descriptor, Object... parameters);
	public <T> Iterator<T> queryIterator(StatementDescriptor descriptor, Object... parameters);
	public <T> T[] queryArray(StatementDescriptor descriptor, Class<T> cls, Object... parameters);
	public <T> T call(StatementDescriptor descriptor, Object... parameters);
	public <T> T queryFirst(StatementDescriptor descriptor, Object... parameters);
	public <T> List<T> queryList(StatementDescriptor descriptor, Object... parameters);
	public ResultSet queryResults(StatementDescriptor descriptor, Object... parameters);
	/**
	 * The three updateMany overloads take the parameter objects as an array, an iterator or an
	 * iterable, and each returns an int array.
	 */
	public <T> int[] updateMany(StatementDescriptor descriptor, T[] parameters);
	public <T> int[] updateMany(StatementDescriptor descriptor, Iterator<T> parameters);
	public <T> int[] updateMany(StatementDescriptor descriptor, Iterable<T> parameters);
}
