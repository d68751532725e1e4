package com.ibm.pdq.runtime.internal.qoc;

import com.ibm.pdq.tools.internal.jdt.MethodInfo;

/**
 * The result metadata of a query over collections, taken from the method being generated. Only the
 * generator's handle on that method is held here; the query engine that reads it is IBM's.
 */
public class QocJdtResultSetMetaDataForJavaTypeImpl {
	public static MethodInfo methodInfo_;
}
