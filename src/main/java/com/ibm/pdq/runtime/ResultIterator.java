package com.ibm.pdq.runtime;

import java.util.Iterator;

/**
 * An Iterator over the rows of a query that holds the query's resources open until the last row
 * has been read or {@link #close()} is called.
 *
 * @param <T> the row object type
 */
public interface ResultIterator<T> extends Iterator<T> {

	/**
	 * Releases the result set and the statement behind the iterator.
	 */
	public void close();
}
