/*
 * Holds the metadata of a statement's columns or parameters as parallel arrays. Index i in every
 * array describes the same column, and the constructor sizes all of them to the same count. The
 * getters hand back the arrays themselves, so callers fill a column by writing into its slot, as
 * the offline metadata reader does.
 */
package com.ibm.pdq.tools.internal.jdt;

/**
 * The metadata of the parameters or the result columns of a statement, one array element a column.
 */
public class MetaDataInfo {
	private String[] fieldNames_;
	private int[] sqlPrecision_;
	private int[] sqlType_;
	private int[] sqlScale_;
	private String[] parameterTypeName_;
	private String[] tableNames_;
	private int[] sqlParmMode_;
	private int[] sqlCcsid_;

	public MetaDataInfo(int count) {
		fieldNames_ = new String[count];
		sqlPrecision_ = new int[count];
		sqlType_ = new int[count];
		sqlScale_ = new int[count];
		parameterTypeName_ = new String[count];
		tableNames_ = new String[count];
		sqlParmMode_ = new int[count];
		sqlCcsid_ = new int[count];
	}

	public String[] getFieldNames() { return fieldNames_; }
	public int[] getSqlPrecision() { return sqlPrecision_; }
	public int[] getSqlType() { return sqlType_; }
	public int[] getSqlScale() { return sqlScale_; }
	public String[] getParameterTypeName() { return parameterTypeName_; }
	public String[] getTableNames() { return tableNames_; }
	public int[] getSqlParmMode() { return sqlParmMode_; }
	public int[] getSqlCcsid() { return sqlCcsid_; }
	/**
	 * Replaces the whole array, and the arrays stay aligned by index only if the new one has the
	 * constructor's count.
	 */
	public void setSqlCcsid(int[] sqlCcsid) { sqlCcsid_ = sqlCcsid; }
}
