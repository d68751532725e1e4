/*
 * Wraps the ResultSet of a query and passes each JDBC call through to it, with two exceptions.
 * getStatement always throws a DataRuntimeException, so code holding this wrapper cannot reach the
 * statement that produced the rows. close shuts both the wrapped result set and that statement, so
 * one close call releases everything the query opened. The only state is the wrapped result set,
 * which is set once in the constructor. Every forwarding method keeps the driver's own rules for
 * cursor position, column numbering, null handling and exceptions.
 */
package com.ibm.pdq.runtime.internal.db;

import com.ibm.pdq.runtime.exception.DataRuntimeException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The ResultSet that Data hands to callers and to their handlers. It passes every call on to the
 * result set of the query, but does not give out the statement behind it; closing it closes that
 * statement as well.
 */
public class DataResultSet implements ResultSet {
	/**
	 * The driver's result set that every method forwards to; it is assigned only in the
	 * constructor and never null-checked, so a null here shows up as a NullPointerException on the
	 * first call.
	 */
	private ResultSet resultSet_;

	/**
	 * Closing this wrapper later closes the given result set and its statement too, so any other
	 * code still holding the given result set will find it closed.
	 */
	public DataResultSet(ResultSet resultSet) {
		resultSet_ = resultSet;
	}

	/**
	 * Throws an unchecked DataRuntimeException, not a SQLException, whatever the state of the
	 * result set, so callers that catch only SQLException will not catch it; close() below reads
	 * the statement from the wrapped set instead of calling this method.
	 */
	public Statement getStatement() {
		throw new DataRuntimeException("The statement of a Data result set is not available");
	}

	/**
	 * Calling close twice is harmless; the second call returns at the isClosed check without
	 * touching the statement again.
	 */
	public void close() throws SQLException {
		// If the wrapped set was already closed some other way, this returns at once and the
		// statement behind it is not closed here.
		if (resultSet_.isClosed())
			return;
		// The statement must be read before the result set is closed, because JDBC lets a closed
		// result set throw SQLException from every method except close and isClosed; a driver may
		// also return null here when no statement produced the rows.
		Statement statement = resultSet_.getStatement();
		// The finally block closes the statement even when closing the result set throws; the
		// first exception still propagates, unless statement.close also throws, in which case its
		// exception replaces the first.
		try {
			resultSet_.close();
		} finally {
			// Guards against the null statement that getStatement may return.
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * The cursor moves in this group (absolute, afterLast, beforeFirst, first, last, previous,
	 * relative) need a scrollable result set, and the driver throws SQLException on a forward-only
	 * one; absolute(1) is the first row and absolute(-1) the last.
	 */
	public boolean absolute(int p0) throws SQLException { return resultSet_.absolute(p0); }
	public void afterLast() throws SQLException { resultSet_.afterLast(); }
	public void beforeFirst() throws SQLException { resultSet_.beforeFirst(); }
	public void cancelRowUpdates() throws SQLException { resultSet_.cancelRowUpdates(); }
	public void clearWarnings() throws SQLException { resultSet_.clearWarnings(); }
	public void deleteRow() throws SQLException { resultSet_.deleteRow(); }
	/**
	 * Gives the 1-based index of a column label, as resolved by the driver.
	 */
	public int findColumn(String p0) throws SQLException { return resultSet_.findColumn(p0); }
	public boolean first() throws SQLException { return resultSet_.first(); }
	/**
	 * Each getter comes as a label overload and a 1-based index overload, and both pass straight
	 * through, so type conversion and errors are exactly the driver's.
	 */
	public java.sql.Array getArray(String p0) throws SQLException { return resultSet_.getArray(p0); }
	public java.sql.Array getArray(int p0) throws SQLException { return resultSet_.getArray(p0); }
	public java.io.InputStream getAsciiStream(String p0) throws SQLException { return resultSet_.getAsciiStream(p0); }
	public java.io.InputStream getAsciiStream(int p0) throws SQLException { return resultSet_.getAsciiStream(p0); }
	@Deprecated
	public java.math.BigDecimal getBigDecimal(String p0, int p1) throws SQLException { return resultSet_.getBigDecimal(p0, p1); }
	public java.math.BigDecimal getBigDecimal(String p0) throws SQLException { return resultSet_.getBigDecimal(p0); }
	@Deprecated
	public java.math.BigDecimal getBigDecimal(int p0, int p1) throws SQLException { return resultSet_.getBigDecimal(p0, p1); }
	public java.math.BigDecimal getBigDecimal(int p0) throws SQLException { return resultSet_.getBigDecimal(p0); }
	public java.io.InputStream getBinaryStream(String p0) throws SQLException { return resultSet_.getBinaryStream(p0); }
	public java.io.InputStream getBinaryStream(int p0) throws SQLException { return resultSet_.getBinaryStream(p0); }
	public java.sql.Blob getBlob(String p0) throws SQLException { return resultSet_.getBlob(p0); }
	public java.sql.Blob getBlob(int p0) throws SQLException { return resultSet_.getBlob(p0); }
	/**
	 * Primitive getters such as getBoolean, getInt and getDouble return false or zero for SQL
	 * NULL; call wasNull right after to tell NULL apart from a real zero.
	 */
	public boolean getBoolean(String p0) throws SQLException { return resultSet_.getBoolean(p0); }
	public boolean getBoolean(int p0) throws SQLException { return resultSet_.getBoolean(p0); }
	public byte getByte(String p0) throws SQLException { return resultSet_.getByte(p0); }
	public byte getByte(int p0) throws SQLException { return resultSet_.getByte(p0); }
	public byte[] getBytes(String p0) throws SQLException { return resultSet_.getBytes(p0); }
	public byte[] getBytes(int p0) throws SQLException { return resultSet_.getBytes(p0); }
	public java.io.Reader getCharacterStream(String p0) throws SQLException { return resultSet_.getCharacterStream(p0); }
	public java.io.Reader getCharacterStream(int p0) throws SQLException { return resultSet_.getCharacterStream(p0); }
	public java.sql.Clob getClob(String p0) throws SQLException { return resultSet_.getClob(p0); }
	public java.sql.Clob getClob(int p0) throws SQLException { return resultSet_.getClob(p0); }
	/**
	 * Reports the concurrency mode, which decides whether the update methods further down can
	 * work.
	 */
	public int getConcurrency() throws SQLException { return resultSet_.getConcurrency(); }
	public String getCursorName() throws SQLException { return resultSet_.getCursorName(); }
	/**
	 * The Calendar overloads let the driver build the date, time or timestamp in that calendar's
	 * time zone when the database stores none.
	 */
	public java.sql.Date getDate(String p0, java.util.Calendar p1) throws SQLException { return resultSet_.getDate(p0, p1); }
	public java.sql.Date getDate(String p0) throws SQLException { return resultSet_.getDate(p0); }
	public java.sql.Date getDate(int p0, java.util.Calendar p1) throws SQLException { return resultSet_.getDate(p0, p1); }
	public java.sql.Date getDate(int p0) throws SQLException { return resultSet_.getDate(p0); }
	public double getDouble(String p0) throws SQLException { return resultSet_.getDouble(p0); }
	public double getDouble(int p0) throws SQLException { return resultSet_.getDouble(p0); }
	public int getFetchDirection() throws SQLException { return resultSet_.getFetchDirection(); }
	public int getFetchSize() throws SQLException { return resultSet_.getFetchSize(); }
	public float getFloat(String p0) throws SQLException { return resultSet_.getFloat(p0); }
	public float getFloat(int p0) throws SQLException { return resultSet_.getFloat(p0); }
	public int getHoldability() throws SQLException { return resultSet_.getHoldability(); }
	public int getInt(String p0) throws SQLException { return resultSet_.getInt(p0); }
	public int getInt(int p0) throws SQLException { return resultSet_.getInt(p0); }
	public long getLong(String p0) throws SQLException { return resultSet_.getLong(p0); }
	public long getLong(int p0) throws SQLException { return resultSet_.getLong(p0); }
	/**
	 * Column count and labels come from this metadata; MapRowHandler and ObjectRowHandler in this
	 * document read them this way to size arrays and key maps.
	 */
	public java.sql.ResultSetMetaData getMetaData() throws SQLException { return resultSet_.getMetaData(); }
	public java.io.Reader getNCharacterStream(String p0) throws SQLException { return resultSet_.getNCharacterStream(p0); }
	public java.io.Reader getNCharacterStream(int p0) throws SQLException { return resultSet_.getNCharacterStream(p0); }
	public java.sql.NClob getNClob(String p0) throws SQLException { return resultSet_.getNClob(p0); }
	public java.sql.NClob getNClob(int p0) throws SQLException { return resultSet_.getNClob(p0); }
	public String getNString(String p0) throws SQLException { return resultSet_.getNString(p0); }
	public String getNString(int p0) throws SQLException { return resultSet_.getNString(p0); }
	/**
	 * Converts the column to the given class in the driver; ConstantRowHandler relies on the index
	 * form of this call with column 1.
	 */
	public <T> T getObject(String p0, Class<T> p1) throws SQLException { return resultSet_.getObject(p0, p1); }
	public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException { return resultSet_.getObject(p0, p1); }
	public Object getObject(String p0) throws SQLException { return resultSet_.getObject(p0); }
	public <T> T getObject(int p0, Class<T> p1) throws SQLException { return resultSet_.getObject(p0, p1); }
	public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException { return resultSet_.getObject(p0, p1); }
	/**
	 * The untyped getObject by index is what MapRowHandler and ObjectRowHandler use for every
	 * column value.
	 */
	public Object getObject(int p0) throws SQLException { return resultSet_.getObject(p0); }
	public java.sql.Ref getRef(String p0) throws SQLException { return resultSet_.getRef(p0); }
	public java.sql.Ref getRef(int p0) throws SQLException { return resultSet_.getRef(p0); }
	/**
	 * Returns the 1-based number of the current row, or 0 when the cursor is not on a row.
	 */
	public int getRow() throws SQLException { return resultSet_.getRow(); }
	public java.sql.RowId getRowId(String p0) throws SQLException { return resultSet_.getRowId(p0); }
	public java.sql.RowId getRowId(int p0) throws SQLException { return resultSet_.getRowId(p0); }
	public java.sql.SQLXML getSQLXML(String p0) throws SQLException { return resultSet_.getSQLXML(p0); }
	public java.sql.SQLXML getSQLXML(int p0) throws SQLException { return resultSet_.getSQLXML(p0); }
	public short getShort(String p0) throws SQLException { return resultSet_.getShort(p0); }
	public short getShort(int p0) throws SQLException { return resultSet_.getShort(p0); }
	public String getString(String p0) throws SQLException { return resultSet_.getString(p0); }
	public String getString(int p0) throws SQLException { return resultSet_.getString(p0); }
	public java.sql.Time getTime(String p0, java.util.Calendar p1) throws SQLException { return resultSet_.getTime(p0, p1); }
	public java.sql.Time getTime(String p0) throws SQLException { return resultSet_.getTime(p0); }
	public java.sql.Time getTime(int p0, java.util.Calendar p1) throws SQLException { return resultSet_.getTime(p0, p1); }
	public java.sql.Time getTime(int p0) throws SQLException { return resultSet_.getTime(p0); }
	public java.sql.Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException { return resultSet_.getTimestamp(p0, p1); }
	public java.sql.Timestamp getTimestamp(String p0) throws SQLException { return resultSet_.getTimestamp(p0); }
	public java.sql.Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException { return resultSet_.getTimestamp(p0, p1); }
	public java.sql.Timestamp getTimestamp(int p0) throws SQLException { return resultSet_.getTimestamp(p0); }
	/**
	 * Reports whether the wrapped set is forward-only or scrollable, which decides whether the
	 * cursor moves above are allowed.
	 */
	public int getType() throws SQLException { return resultSet_.getType(); }
	public java.net.URL getURL(String p0) throws SQLException { return resultSet_.getURL(p0); }
	public java.net.URL getURL(int p0) throws SQLException { return resultSet_.getURL(p0); }
	/**
	 * Forwarded unchanged and kept deprecated like the getBigDecimal overloads with a scale.
	 */
	@Deprecated
	public java.io.InputStream getUnicodeStream(String p0) throws SQLException { return resultSet_.getUnicodeStream(p0); }
	@Deprecated
	public java.io.InputStream getUnicodeStream(int p0) throws SQLException { return resultSet_.getUnicodeStream(p0); }
	/**
	 * Warnings belong to the wrapped set; clearWarnings above clears them there.
	 */
	public java.sql.SQLWarning getWarnings() throws SQLException { return resultSet_.getWarnings(); }
	/**
	 * Works only on an updatable result set after moveToInsertRow; the driver throws otherwise.
	 */
	public void insertRow() throws SQLException { resultSet_.insertRow(); }
	public boolean isAfterLast() throws SQLException { return resultSet_.isAfterLast(); }
	public boolean isBeforeFirst() throws SQLException { return resultSet_.isBeforeFirst(); }
	/**
	 * Reports the wrapped set's state, so after close() on this wrapper it returns true.
	 */
	public boolean isClosed() throws SQLException { return resultSet_.isClosed(); }
	public boolean isFirst() throws SQLException { return resultSet_.isFirst(); }
	public boolean isLast() throws SQLException { return resultSet_.isLast(); }
	/**
	 * isWrapperFor and unwrap below answer for the wrapped driver object, not for this wrapper
	 * class.
	 */
	public boolean isWrapperFor(Class<?> p0) throws SQLException { return resultSet_.isWrapperFor(p0); }
	public boolean last() throws SQLException { return resultSet_.last(); }
	public void moveToCurrentRow() throws SQLException { resultSet_.moveToCurrentRow(); }
	public void moveToInsertRow() throws SQLException { resultSet_.moveToInsertRow(); }
	/**
	 * Moves the wrapped cursor and returns false once past the last row; it does not call this
	 * wrapper's close(), so the statement stays open until close() is called.
	 */
	public boolean next() throws SQLException { return resultSet_.next(); }
	public boolean previous() throws SQLException { return resultSet_.previous(); }
	public void refreshRow() throws SQLException { resultSet_.refreshRow(); }
	/**
	 * Moves by an offset from the current row; relative(0) stays on the current row and a negative
	 * value moves backward on a scrollable set.
	 */
	public boolean relative(int p0) throws SQLException { return resultSet_.relative(p0); }
	public boolean rowDeleted() throws SQLException { return resultSet_.rowDeleted(); }
	public boolean rowInserted() throws SQLException { return resultSet_.rowInserted(); }
	public boolean rowUpdated() throws SQLException { return resultSet_.rowUpdated(); }
	/**
	 * The fetch direction and fetch size setters are hints passed to the driver, which may ignore
	 * them.
	 */
	public void setFetchDirection(int p0) throws SQLException { resultSet_.setFetchDirection(p0); }
	public void setFetchSize(int p0) throws SQLException { resultSet_.setFetchSize(p0); }
	/**
	 * Unwrapping goes to the wrapped set, so the object returned comes from the driver and not
	 * from this wrapper.
	 */
	public <T> T unwrap(Class<T> p0) throws SQLException { return resultSet_.unwrap(p0); }
	/**
	 * The update methods from here on need an updatable result set; each change goes to the
	 * database only with updateRow, or with insertRow on the insert row.
	 */
	public void updateArray(String p0, java.sql.Array p1) throws SQLException { resultSet_.updateArray(p0, p1); }
	public void updateArray(int p0, java.sql.Array p1) throws SQLException { resultSet_.updateArray(p0, p1); }
	/**
	 * The int and long length overloads and the overloads with no length all pass through
	 * unchanged; a driver that does not support a form throws SQLException.
	 */
	public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException { resultSet_.updateAsciiStream(p0, p1, p2); }
	public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException { resultSet_.updateAsciiStream(p0, p1, p2); }
	public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException { resultSet_.updateAsciiStream(p0, p1); }
	public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException { resultSet_.updateAsciiStream(p0, p1, p2); }
	public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException { resultSet_.updateAsciiStream(p0, p1, p2); }
	public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException { resultSet_.updateAsciiStream(p0, p1); }
	public void updateBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException { resultSet_.updateBigDecimal(p0, p1); }
	public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException { resultSet_.updateBigDecimal(p0, p1); }
	public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException { resultSet_.updateBinaryStream(p0, p1, p2); }
	public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException { resultSet_.updateBinaryStream(p0, p1, p2); }
	public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException { resultSet_.updateBinaryStream(p0, p1); }
	public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException { resultSet_.updateBinaryStream(p0, p1, p2); }
	public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException { resultSet_.updateBinaryStream(p0, p1, p2); }
	public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException { resultSet_.updateBinaryStream(p0, p1); }
	public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException { resultSet_.updateBlob(p0, p1, p2); }
	public void updateBlob(String p0, java.io.InputStream p1) throws SQLException { resultSet_.updateBlob(p0, p1); }
	public void updateBlob(String p0, java.sql.Blob p1) throws SQLException { resultSet_.updateBlob(p0, p1); }
	public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException { resultSet_.updateBlob(p0, p1, p2); }
	public void updateBlob(int p0, java.io.InputStream p1) throws SQLException { resultSet_.updateBlob(p0, p1); }
	public void updateBlob(int p0, java.sql.Blob p1) throws SQLException { resultSet_.updateBlob(p0, p1); }
	public void updateBoolean(String p0, boolean p1) throws SQLException { resultSet_.updateBoolean(p0, p1); }
	public void updateBoolean(int p0, boolean p1) throws SQLException { resultSet_.updateBoolean(p0, p1); }
	public void updateByte(String p0, byte p1) throws SQLException { resultSet_.updateByte(p0, p1); }
	public void updateByte(int p0, byte p1) throws SQLException { resultSet_.updateByte(p0, p1); }
	public void updateBytes(String p0, byte[] p1) throws SQLException { resultSet_.updateBytes(p0, p1); }
	public void updateBytes(int p0, byte[] p1) throws SQLException { resultSet_.updateBytes(p0, p1); }
	public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException { resultSet_.updateCharacterStream(p0, p1, p2); }
	public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException { resultSet_.updateCharacterStream(p0, p1, p2); }
	public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException { resultSet_.updateCharacterStream(p0, p1); }
	public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException { resultSet_.updateCharacterStream(p0, p1, p2); }
	public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { resultSet_.updateCharacterStream(p0, p1, p2); }
	public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException { resultSet_.updateCharacterStream(p0, p1); }
	public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException { resultSet_.updateClob(p0, p1, p2); }
	public void updateClob(String p0, java.io.Reader p1) throws SQLException { resultSet_.updateClob(p0, p1); }
	public void updateClob(String p0, java.sql.Clob p1) throws SQLException { resultSet_.updateClob(p0, p1); }
	public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException { resultSet_.updateClob(p0, p1, p2); }
	public void updateClob(int p0, java.io.Reader p1) throws SQLException { resultSet_.updateClob(p0, p1); }
	public void updateClob(int p0, java.sql.Clob p1) throws SQLException { resultSet_.updateClob(p0, p1); }
	public void updateDate(String p0, java.sql.Date p1) throws SQLException { resultSet_.updateDate(p0, p1); }
	public void updateDate(int p0, java.sql.Date p1) throws SQLException { resultSet_.updateDate(p0, p1); }
	public void updateDouble(String p0, double p1) throws SQLException { resultSet_.updateDouble(p0, p1); }
	public void updateDouble(int p0, double p1) throws SQLException { resultSet_.updateDouble(p0, p1); }
	public void updateFloat(String p0, float p1) throws SQLException { resultSet_.updateFloat(p0, p1); }
	public void updateFloat(int p0, float p1) throws SQLException { resultSet_.updateFloat(p0, p1); }
	public void updateInt(String p0, int p1) throws SQLException { resultSet_.updateInt(p0, p1); }
	public void updateInt(int p0, int p1) throws SQLException { resultSet_.updateInt(p0, p1); }
	public void updateLong(String p0, long p1) throws SQLException { resultSet_.updateLong(p0, p1); }
	public void updateLong(int p0, long p1) throws SQLException { resultSet_.updateLong(p0, p1); }
	public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException { resultSet_.updateNCharacterStream(p0, p1, p2); }
	public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException { resultSet_.updateNCharacterStream(p0, p1); }
	public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { resultSet_.updateNCharacterStream(p0, p1, p2); }
	public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException { resultSet_.updateNCharacterStream(p0, p1); }
	public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException { resultSet_.updateNClob(p0, p1, p2); }
	public void updateNClob(String p0, java.io.Reader p1) throws SQLException { resultSet_.updateNClob(p0, p1); }
	public void updateNClob(String p0, java.sql.NClob p1) throws SQLException { resultSet_.updateNClob(p0, p1); }
	public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException { resultSet_.updateNClob(p0, p1, p2); }
	public void updateNClob(int p0, java.io.Reader p1) throws SQLException { resultSet_.updateNClob(p0, p1); }
	public void updateNClob(int p0, java.sql.NClob p1) throws SQLException { resultSet_.updateNClob(p0, p1); }
	public void updateNString(String p0, String p1) throws SQLException { resultSet_.updateNString(p0, p1); }
	public void updateNString(int p0, String p1) throws SQLException { resultSet_.updateNString(p0, p1); }
	/**
	 * Sets the column to SQL NULL in the current or insert row; like the other updates it is not
	 * written until updateRow or insertRow.
	 */
	public void updateNull(String p0) throws SQLException { resultSet_.updateNull(p0); }
	public void updateNull(int p0) throws SQLException { resultSet_.updateNull(p0); }
	/**
	 * In the three-argument form, p2 is the scale for decimal values or the length for stream and
	 * reader values, as JDBC defines it.
	 */
	public void updateObject(String p0, Object p1, int p2) throws SQLException { resultSet_.updateObject(p0, p1, p2); }
	public void updateObject(String p0, Object p1) throws SQLException { resultSet_.updateObject(p0, p1); }
	public void updateObject(int p0, Object p1, int p2) throws SQLException { resultSet_.updateObject(p0, p1, p2); }
	public void updateObject(int p0, Object p1) throws SQLException { resultSet_.updateObject(p0, p1); }
	public void updateRef(String p0, java.sql.Ref p1) throws SQLException { resultSet_.updateRef(p0, p1); }
	public void updateRef(int p0, java.sql.Ref p1) throws SQLException { resultSet_.updateRef(p0, p1); }
	/**
	 * Writes the pending column updates of the current row to the database; cancelRowUpdates above
	 * drops them instead.
	 */
	public void updateRow() throws SQLException { resultSet_.updateRow(); }
	public void updateRowId(String p0, java.sql.RowId p1) throws SQLException { resultSet_.updateRowId(p0, p1); }
	public void updateRowId(int p0, java.sql.RowId p1) throws SQLException { resultSet_.updateRowId(p0, p1); }
	public void updateSQLXML(String p0, java.sql.SQLXML p1) throws SQLException { resultSet_.updateSQLXML(p0, p1); }
	public void updateSQLXML(int p0, java.sql.SQLXML p1) throws SQLException { resultSet_.updateSQLXML(p0, p1); }
	public void updateShort(String p0, short p1) throws SQLException { resultSet_.updateShort(p0, p1); }
	public void updateShort(int p0, short p1) throws SQLException { resultSet_.updateShort(p0, p1); }
	public void updateString(String p0, String p1) throws SQLException { resultSet_.updateString(p0, p1); }
	public void updateString(int p0, String p1) throws SQLException { resultSet_.updateString(p0, p1); }
	public void updateTime(String p0, java.sql.Time p1) throws SQLException { resultSet_.updateTime(p0, p1); }
	public void updateTime(int p0, java.sql.Time p1) throws SQLException { resultSet_.updateTime(p0, p1); }
	public void updateTimestamp(String p0, java.sql.Timestamp p1) throws SQLException { resultSet_.updateTimestamp(p0, p1); }
	public void updateTimestamp(int p0, java.sql.Timestamp p1) throws SQLException { resultSet_.updateTimestamp(p0, p1); }
	/**
	 * Meaningful only right after a getter call, and it refers to the column that getter last
	 * read.
	 */
	public boolean wasNull() throws SQLException { return resultSet_.wasNull(); }
}
