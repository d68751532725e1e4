/*
 * Maps a table function in schema APP to the fully qualified class name of the result set that
 * serves it. Four short names are matched exactly and eight primitive names in any case. Unlike
 * the JDT mapping, this one has no fallback: an unmatched name throws a DataRuntimeException.
 */
package com.ibm.pdq.runtime.internal.qoc;

import com.ibm.jqe.sapi.VirtualTableMapping;
import com.ibm.pdq.runtime.exception.DataRuntimeException;

public class QocTableMapping implements VirtualTableMapping {

  public String getVirtualTableClassName(String schemaName, String tableName, boolean isTableUDF) {

    // Only table UDFs in the case-sensitive schema APP are looked up, and any other call skips to
    // the exception.
    if (isTableUDF && "APP".equals(schemaName)) {
    
      // These four names are compared with equals, so "a" or "ie" does not match and ends in the
      // exception, while the primitive names below match in any case, such as "PLONG".
      if ("A".equals(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.QocResultSet" ;
      }
    
      if ("IE".equals(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.QocIterableResultSet" ;
      }
    
      if ("IR".equals(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.QocIteratorResultSet" ;
      }
    
      if ("L".equals(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.QocListResultSet" ;
      }
      
      if ("pint".equalsIgnoreCase(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.primitives.QocIntResultSet" ;
      }
      
      if ("pshort".equalsIgnoreCase(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.primitives.QocShortResultSet" ;
      }
      
      if ("pboolean".equalsIgnoreCase(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.primitives.QocBooleanResultSet" ;
      }
      
      if ("pbyte".equalsIgnoreCase(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.primitives.QocByteResultSet" ;
      }
      
      if ("pchar".equalsIgnoreCase(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.primitives.QocCharResultSet" ;
      }
      
      if ("pdouble".equalsIgnoreCase(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.primitives.QocDoubleResultSet" ;
      }
            
      if ("pfloat".equalsIgnoreCase(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.primitives.QocFloatResultSet" ;
      }
      
      if ("plong".equalsIgnoreCase(tableName)) {
        return "com.ibm.pdq.runtime.internal.qoc.primitives.QocLongResultSet" ;
      }
      
    }
    
    // Reached for a non-UDF call, another schema or an unknown name; a null schema or name is
    // joined into the message as "null", for example "null.X".
    throw new DataRuntimeException("Unknown table name: " + schemaName + "." + tableName);
  }
}
