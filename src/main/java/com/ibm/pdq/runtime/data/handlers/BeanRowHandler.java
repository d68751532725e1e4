package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.handlers.RowHandler;
import com.ibm.pdq.runtime.internal.db.BeanInformation;
import com.ibm.pdq.runtime.internal.db.BeanPropertyInformation;
import com.ibm.pdq.runtime.statement.JavaType;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

/**
 * This class is the default implementation class of a row handler. The primary job of this handler
 * is to map either the single value or the multi-column row to a value in the bean object.
 *
 * @param <T> the bean type
 */
public class BeanRowHandler<T> implements RowHandler<T> {
	/**
	 * The bean type instantiated for each row and looked up for properties. It is fixed for the
	 * life of the handler.
	 */
	protected Class<T> beanClass_;
	
	/**
	 * This is how one column is written into the bean. It is chosen once per result set in
	 * gatherProcessingInformation and then reused for every row.
	 */
	enum UpdateStrategy {GENERIC, METHOD, FIELD, NOUPDATE}
	
	/**
	 * Property lookups in this map always use the lowercased column label, so column matching
	 * ignores case.
	 */
	protected Map<String, BeanPropertyInformation> beanProperties_ = null;
	/**
	 * Stays null when the bean has no public set(String, Object). In that case unmatched columns
	 * get NOUPDATE instead of GENERIC.
	 */
	protected Method genericSetMethod_ = null;
	
	// The following is used to track processing information between invocations of handle(). 
	// Should prevent the need to redo the same work with the same objects. We detect switches 
	// based on hashcodes for the resultSet objects, and on the column-name array given.
	protected int currentRSHashCode_ = -1;
	/**
	 * This is compared by reference, not by content. A new array with the same names still forces
	 * the per-column information to be rebuilt.
	 */
	protected String[] currentColumnNameArray_ = null;
	protected int rsColumnCount_ = 0;
	/**
	 * These arrays are parallel and indexed by JDBC column index minus 1. Each holds
	 * rsColumnCount_ entries.
	 */
	protected String[] rsColumnLabels_ = null;
	/**
	 * When true, gatherProcessingInformation returns before rebuilding the per-column arrays. They
	 * then keep contents from an earlier result set, or stay null.
	 */
	protected boolean isBeanAssignableColumn1_ = false;
	protected Method[] writeMethods_ = null;
	protected Field[] fields_ = null;
	protected JavaType[] columnTypes_ = null;
	protected UpdateStrategy[] updateStrategies_ = null;


	/**
	 * This constructor accepts the bean class to be used for mapping the returned rows.
	 * 
	 * @param beanClass the class to be used for mapping returned rows.
	 */
	public BeanRowHandler(Class<T> beanClass) {
		beanClass_ = beanClass;
          
	    // Bean introspection runs once per handler, not once per row or result set.
	    this.cacheBeanClassInfo();
	}

	/**
	 * This method caches the bean information for future use. Every object processed will need bean 
	 * information, so the information is cached to prevent the cost of lookup on every row.
	 */
	private void cacheBeanClassInfo() {
		// create bean info for the class provided
		BeanInformation beanInfo = new BeanInformation();
		beanProperties_ = beanInfo.getBeanInformation(beanClass_);

		// Look up the generic set(String, Object) method
		try {
			// getMethod finds public methods only, including inherited ones.
			genericSetMethod_ = beanClass_.getMethod("set", new Class[]{String.class, Object.class});
		} catch (NoSuchMethodException e) {
			// There is no generic set method, this is not a problem
		}
	}
	
	/**
	 * This method updates the bean for this row with the data in the resultSet.  It does this by 
	 * calling updateObject for each column.
	 * 
	 * @param resultSet the result set to be processed
	 * @param bean the bean
	 * @throws SQLException in case of an underlying error
	 */
	private void updateAllColumns(ResultSet resultSet, T bean) throws SQLException {
		// JDBC columns are numbered from 1 while the cached arrays start at 0.
		for (int i = 1; i <= rsColumnCount_; i++) {
			this.updateObject(rsColumnLabels_[i - 1].toLowerCase(), resultSet, bean, i);
		}
	}
	
	/**
	 * This method updates the bean for this row with the data in the resultSet.  It does this by 
	 * calling updateObject for each column in the resultSet.
	 * 
	 * If columnNameArray is null (which is allowed), the columns are derived directly from the 
	 * resultSet.  Otherwise, the columns are taken from the columnNameArray.  
	 * 
	 * @param resultSet the result set to be processed
	 * @param bean the bean
	 * @param columnNameArray the array of columns to use from the resultSet.  Can be null
	 * @throws SQLException in case of an underlying error
	 */
	public void updateBean(ResultSet resultSet, Object bean, String[] columnNameArray) throws SQLException {
		// A different result set hashCode, or a different column-name array object, makes the
		// cached per-column information stale.
		if (resultSet.hashCode() != currentRSHashCode_ || columnNameArray != currentColumnNameArray_){
			this.gatherProcessingInformation(resultSet, columnNameArray);
		}
		
		// A null array means every column of the result set is mapped, using its label.
		if (columnNameArray==null){
			this.updateAllColumns(resultSet, (T)bean);
		} else {
			int columnCount = columnNameArray.length;
			
			// Each given name is paired with the result set column at the same position.
			for (int i = 1; i <= columnCount; i++) {
				this.updateObject(columnNameArray[i - 1], resultSet, bean, i);
			}
		}
	}
	
	/**
	 * This method sets the column value into the bean using the cached update strategy for the column.
	 * 
	 * UpdateStrategy.METHOD uses the property's write method, UpdateStrategy.FIELD sets the field directly, 
	 * and UpdateStrategy.GENERIC calls the bean's set(String, Object) method with the column name. 
	 * Columns with UpdateStrategy.NOUPDATE are skipped.
	 * 
	 * @param columnName the column name of the field to be updated
	 * @param resultSet the result set to be processed
	 * @param bean the bean
	 * @param columnIndex the column index within the columns of the resultSet to be processed
	 * @throws SQLException in case of an underlying error
	 */
	private void updateObject(String columnName, ResultSet resultSet, Object bean, int columnIndex) throws SQLException {
		// A column with no way to reach the bean is never read from the result set.
		if (updateStrategies_[columnIndex-1] == UpdateStrategy.NOUPDATE){
			return;
		}
		
		try {
			// The generic setter receives the value as returned by getObject; the other strategies 
			// receive the value read according to the property type.
			Object args = null;
			
			// The generic setter gets whatever getObject returns, with no conversion to a property
			// type.
			if (updateStrategies_[columnIndex-1] == UpdateStrategy.GENERIC){
				args = resultSet.getObject(columnIndex);
				
				// The name is lowercased, so a label such as FIRSTNAME arrives as "firstname".
				genericSetMethod_.invoke(bean, new Object[] {columnName.toLowerCase(), args});
			} else {
				args = this.getColumnValue(resultSet, columnIndex, columnTypes_[columnIndex-1]);
				
				if (updateStrategies_[columnIndex-1] == UpdateStrategy.METHOD) {
					writeMethods_[columnIndex - 1].invoke(bean, new Object[] {args});
				} else if (updateStrategies_[columnIndex-1] == UpdateStrategy.FIELD) {
					fields_[columnIndex - 1].set(bean, args);
				}
			}
		} catch (Exception ex) {
			// Reflection failures and SQLExceptions raised while reading the value are both
			// wrapped here in an unchecked DataRuntimeException.
			throw new DataRuntimeException("Unable to update the field for column " + columnName 
					+ " in bean. Message " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * This method creates an instance of the bean and maps each column of the resultSet to the appropriate 
	 * bean field.  A special case is detected if the result set has a single column whose class is 
	 * assignable to the bean type; the column value is then returned directly.
	 * 
	 * @param resultSet result set positioned on a row to be processed
	 * @param beanObject the bean to update, or null to create a new instance
	 * @return the bean with the row mapped into it
	 * @throws SQLException in case of an underlying error
	 */
	public T handle(ResultSet resultSet, T beanObject) throws SQLException {
		// If the previous call came from updateBean with a column-name array, the cached labels
		// may be those names. They are rebuilt from the result set's own labels.
		if (resultSet.hashCode() != currentRSHashCode_ || currentColumnNameArray_ != null){
			this.gatherProcessingInformation(resultSet, null);
		}
		
		// A single column assignable to the bean type is returned as is
		try {
			if (isBeanAssignableColumn1_) {
				// When this holds, the passed-in bean is ignored and the first column's value
				// becomes the row object.
				return (T)resultSet.getObject(1);
			} else {
				if (beanObject == null){
					// This needs an accessible no-argument constructor. Failures map to the two
					// catch blocks below.
					beanObject = beanClass_.newInstance();
				}
				this.updateAllColumns(resultSet, beanObject);
					
				return beanObject;
			}
		} catch (IllegalAccessException ex) {
			throw new DataRuntimeException("Cannot access default constructor. Message: " + ex.getMessage(), ex);
		} catch (InstantiationException ex) {
			throw new DataRuntimeException("Default constructor is missing.  Cannot instantiate the class.  Message: " 
					+ ex.getMessage(), ex);
		}
	}

	/**
	 * This method gathers the processing information associated with the result set.  The information 
	 * includes field names, the datatypes, the types of methods available for update, etc.
	 * 
	 * @param resultSet the result set to gather information about
	 * @throws SQLException in case of an underlying error
	 */
	private void gatherProcessingInformation(ResultSet resultSet, String[] columnNameArray) throws SQLException{
		currentRSHashCode_ = resultSet.hashCode();
		currentColumnNameArray_ = columnNameArray;
		// Reset so that a multi-column result set processed after a single-column one is not
		// returned as a raw value.
		isBeanAssignableColumn1_ = false;
		
		ResultSetMetaData currentRSMetaData = resultSet.getMetaData();
		rsColumnCount_ = currentRSMetaData.getColumnCount();
		
		if (rsColumnCount_==1){
			// The driver reports a fully qualified class name. If that class cannot be loaded, the
			// whole call fails, even though mapping columns to properties could have worked.
			String currentRSColumn1ClassName = currentRSMetaData.getColumnClassName(1);
			try {
				if (beanClass_.isAssignableFrom(Class.forName(currentRSColumn1ClassName))){
					isBeanAssignableColumn1_ = true;
				}
			} catch (ClassNotFoundException cnfe) {
				throw new DataRuntimeException("No definition for the specified class could be found.  Message: " + cnfe.getMessage(), cnfe);
			}
			if (isBeanAssignableColumn1_){
				return;
			}
		}
		
		// With zero columns the arrays from any earlier result set are left as they were.
		if (rsColumnCount_>0){
			rsColumnLabels_ = new String[rsColumnCount_];
			writeMethods_ = new Method[rsColumnCount_];
			fields_ = new Field[rsColumnCount_];
			updateStrategies_ = new UpdateStrategy[rsColumnCount_];
			columnTypes_ = new JavaType[rsColumnCount_];
			BeanPropertyInformation propertyInfo = null;
			
			for (int i = 1; i <= rsColumnCount_; i++) {
				// Names from columnNameArray take precedence by position. Columns beyond the
				// array's length fall back to the metadata label.
				rsColumnLabels_[i - 1] = (columnNameArray != null && i <= columnNameArray.length) ? columnNameArray[i - 1] : currentRSMetaData.getColumnLabel(i);
				
				propertyInfo = beanProperties_.get(rsColumnLabels_[i - 1].toLowerCase());
				if (propertyInfo != null){
					writeMethods_[i - 1] = propertyInfo.getWriteMethod();
					fields_[i - 1] = propertyInfo.getFieldFromIntrospector();
				}
				
				// Based on what we found, determine an update strategy for each column: write method first, 
				// then field, then the generic set(name, object) on the bean
				if (writeMethods_[i - 1] != null) {
					updateStrategies_[i - 1] = UpdateStrategy.METHOD;
					// The JDBC getter is chosen from the setter's parameter type, so the value
					// already has that type when invoked.
					columnTypes_[i - 1] = this.getParmType(writeMethods_[i - 1].getParameterTypes()[0]);
				} else if (fields_[i - 1] != null) {
					updateStrategies_[i - 1] = UpdateStrategy.FIELD;
					columnTypes_[i - 1] = this.getParmType(fields_[i - 1].getType());
				} else if (genericSetMethod_ != null){
					updateStrategies_[i - 1] = UpdateStrategy.GENERIC;
					// GENERIC columns are read with getObject in updateObject, so this type only
					// fills the slot.
					columnTypes_[i - 1] = JavaType.OBJECT;
				} else {
					// No strategy available for update
					updateStrategies_[i - 1] = UpdateStrategy.NOUPDATE;
					columnTypes_[i - 1] = JavaType.UNKNOWN;
				}
			}
		}
	}

	/**
	 * This method is used to get the JavaType of the datatype of a parameter.
	 * 
	 * @param parmType the java class type for this the column value associated to the parm
	 * @return the JavaType of the datatype for the parm
	 */
	private JavaType getParmType(Class<?> parmType) {
		// Matching uses exact class equality. Subclasses and interfaces not listed here become
		// OBJECT. Wrapper and primitive types are kept apart so that SQL NULL stays null only for
		// wrappers.
		JavaType javaType = null;
		
		if (String.class.equals(parmType)){
			javaType = JavaType.STRING;
		} else if (Boolean.class.equals(parmType)) {
			javaType = JavaType.BOOLEAN;
		} else if (boolean.class.equals(parmType)) {
			javaType = JavaType.SIMPLE_BOOLEAN;
		} else if (Byte.class.equals(parmType)){
			javaType = JavaType.BYTE;
		}  else if (byte.class.equals(parmType)){
			javaType = JavaType.SIMPLE_BYTE;
		} else if (Short.class.equals(parmType)){
			javaType = JavaType.SHORT;
		}  else if (short.class.equals(parmType)){
			javaType = JavaType.SIMPLE_SHORT;
		} else if (Integer.class.equals(parmType)){
			javaType = JavaType.INTEGER;
		} else if (int.class.equals(parmType)){
			javaType = JavaType.SIMPLE_INTEGER;
		} else if (Long.class.equals(parmType)){
			javaType = JavaType.LONG;
		} else if (long.class.equals(parmType)){
			javaType = JavaType.SIMPLE_LONG;
		} else if (Float.class.equals(parmType)){
			javaType = JavaType.FLOAT;
		} else if (float.class.equals(parmType)){
			javaType = JavaType.SIMPLE_FLOAT;
		} else if (Double.class.equals(parmType)){
			javaType = JavaType.DOUBLE;
		} else if (double.class.equals(parmType)){
			javaType = JavaType.SIMPLE_DOUBLE;
		} else if (byte[].class.equals(parmType)){
			javaType = JavaType.BYTE_ARRAY;
		} else if (Date.class.equals(parmType)){
			javaType = JavaType.DATE;
		} else if (Time.class.equals(parmType)){
			javaType = JavaType.TIME;
		} else if (Timestamp.class.equals(parmType)){
			javaType = JavaType.TIMESTAMP;
		} else if (BigDecimal.class.equals(parmType)){
			javaType = JavaType.BIGDECIMAL;
		} else if (Blob.class.equals(parmType)){
			javaType = JavaType.BLOB;
		} else if (Clob.class.equals(parmType)){
			javaType = JavaType.CLOB;
		} else if (InputStream.class.equals(parmType)){
			javaType = JavaType.INPUTSTREAM;
		} else if (Reader.class.equals(parmType)){
			javaType = JavaType.READER;
		} else {
			// For example, a java.util.Date property maps here, because only java.sql.Date is
			// matched above. It is then read with getObject.
			javaType = JavaType.OBJECT;
		}

		return javaType;
	}
	
	/**
	 * This method is used to return an object value representing the column in the row 
	 * represented by the resultSet, read with the getter matching the given JavaType.
	 * 
	 * For wrapper types, a SQL NULL is returned as null; for primitive types the driver's 
	 * default value is returned. Null is returned if the resultSet is null or the type has 
	 * no matching getter.
	 * 
	 * @param resultSet the result set to be processed
	 * @param columnIndex the column index to be processed from the resultSet
	 * @param columnType the column type to be retrieved 
	 * @return the value from the column in the format of the appropriate datatype (Object)
	 * @throws SQLException in case of an underlying error
	 */
	private Object getColumnValue(ResultSet resultSet, int columnIndex, JavaType columnType) throws SQLException {
		Object returnValue = null;
		
		if (resultSet==null){
			return null;
		}
		
		// UNKNOWN has no case and yields null. It belongs to NOUPDATE columns, which return before
		// reaching this method.
		switch (columnType) {
			case STRING:
				returnValue = resultSet.getString(columnIndex);
				break;
			case BOOLEAN:
				returnValue = resultSet.getBoolean(columnIndex);
				// wasNull reports on the last column read, so it must directly follow the getter.
				// Primitive cases skip it because a null cannot be passed to a primitive setter or
				// field. For example, a SQL NULL in an int column becomes 0.
				if (resultSet.wasNull()) returnValue = null;
				break;
			case SIMPLE_BOOLEAN:
				returnValue = resultSet.getBoolean(columnIndex);
				break;
			case BYTE:
				returnValue = resultSet.getByte(columnIndex);
				if (resultSet.wasNull()) returnValue = null;
				break;
			case SIMPLE_BYTE:
				returnValue = resultSet.getByte(columnIndex);
				break;
			case SHORT:
				returnValue = resultSet.getShort(columnIndex);
				if (resultSet.wasNull()) returnValue = null;
				break;
			case SIMPLE_SHORT:
				returnValue = resultSet.getShort(columnIndex);
				break;
			case INTEGER:
				returnValue = resultSet.getInt(columnIndex);
				if (resultSet.wasNull()) returnValue = null;
				break;
			case SIMPLE_INTEGER:
				returnValue = resultSet.getInt(columnIndex);
				break;
			case LONG:
				returnValue = resultSet.getLong(columnIndex);
				if (resultSet.wasNull()) returnValue = null;
				break;
			case SIMPLE_LONG:
				returnValue = resultSet.getLong(columnIndex);
				break;
			case FLOAT:
				returnValue = resultSet.getFloat(columnIndex);
				if (resultSet.wasNull()) returnValue = null;
				break;
			case SIMPLE_FLOAT:
				returnValue = resultSet.getFloat(columnIndex);
				break;
			case DOUBLE:
				returnValue = resultSet.getDouble(columnIndex);
				if (resultSet.wasNull()) returnValue = null;
				break;
			case SIMPLE_DOUBLE:
				returnValue = resultSet.getDouble(columnIndex);
				break;
			// Object-returning getters already give null for SQL NULL, so no wasNull check is
			// needed.
			case BYTE_ARRAY:
				returnValue = resultSet.getBytes(columnIndex);
				break;
			case DATE:
				returnValue = resultSet.getDate(columnIndex);
				break;
			case TIME:
				returnValue = resultSet.getTime(columnIndex);
				break;
			case TIMESTAMP:
				returnValue = resultSet.getTimestamp(columnIndex);
				break;
			case BIGDECIMAL:
				returnValue = resultSet.getBigDecimal(columnIndex);
				break;
			case BLOB:
				returnValue = resultSet.getBlob(columnIndex);
				break;
			case CLOB:
				returnValue = resultSet.getClob(columnIndex);
				break;
			case INPUTSTREAM:
				returnValue = resultSet.getBinaryStream(columnIndex);
				break;
			case READER:
				returnValue = resultSet.getCharacterStream(columnIndex);
				break;
			case OBJECT:
				returnValue = resultSet.getObject(columnIndex);
				break;
		}
		
		return returnValue;
	}
}
