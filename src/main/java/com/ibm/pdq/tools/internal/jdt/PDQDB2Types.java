package com.ibm.pdq.tools.internal.jdt;

import java.sql.Types;

/**
 * Maps JDBC types to the types of DB2 packages, for the binder: DB2 type names, SQLDA type codes
 * (the nullable forms) and the lengths that DB2 expects.
 */
public class PDQDB2Types {

	/** @return VARCHAR for a binary type, which databases without binary types hold as character data for bit data */
	public static int resetTypesToVarchar(int sqlType) {
		switch (sqlType) {
			case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return Types.VARCHAR;
			default: return sqlType;
		}
	}

	/** @return the length of a value of the type in DB2: fixed for numbers, dates and times, else the precision */
	public static int setCorrectLengthBasedOnSqlType(int sqlType, int precision) {
		switch (sqlType) {
			case Types.SMALLINT: return 2;
			case Types.INTEGER: case Types.REAL: case Types.DATE: return 4;
			case Types.BIGINT: case Types.DOUBLE: case Types.FLOAT: return 8;
			case Types.TIME: return 3;
			case Types.TIMESTAMP: return 10;
			default: return precision;
		}
	}

	/** @return the DB2 name of the JDBC type */
	public static String mapDriverTypeToSqlTypeName(int sqlType) {
		switch (sqlType) {
			case Types.SMALLINT: case Types.TINYINT: return "SMALLINT";
			case Types.INTEGER: return "INTEGER";
			case Types.BIGINT: return "BIGINT";
			case Types.REAL: return "REAL";
			case Types.DOUBLE: case Types.FLOAT: return "DOUBLE";
			case Types.DECIMAL: case Types.NUMERIC: return "DECIMAL";
			case Types.CHAR: return "CHAR";
			case Types.VARCHAR: return "VARCHAR";
			case Types.LONGVARCHAR: return "LONG VARCHAR";
			case Types.BINARY: return "BINARY";
			case Types.VARBINARY: case Types.LONGVARBINARY: return "VARBINARY";
			case Types.DATE: return "DATE";
			case Types.TIME: return "TIME";
			case Types.TIMESTAMP: return "TIMESTAMP";
			case Types.BLOB: return "BLOB";
			case Types.CLOB: return "CLOB";
			case Types.SQLXML: return "XML";
			default: return "OTHER";
		}
	}

	/** @return the SQLDA type code of the DB2 type; binary types are character types where the database has none */
	public static int mapSqlTypeNameToDB2Type(String typeName, boolean supportsBinaryTypes) {
		switch (typeName) {
			case "SMALLINT": return 501;
			case "INTEGER": return 497;
			case "BIGINT": return 493;
			case "REAL": case "DOUBLE": return 481;
			case "DECIMAL": return 485;
			case "CHAR": return 453;
			case "VARCHAR": return 449;
			case "LONG VARCHAR": return 457;
			case "BINARY": return supportsBinaryTypes ? 913 : 453;
			case "VARBINARY": return supportsBinaryTypes ? 909 : 449;
			case "DATE": return 385;
			case "TIME": return 389;
			case "TIMESTAMP": return 393;
			case "BLOB": return 405;
			case "CLOB": return 409;
			case "XML": return 989;
			default: return 0;
		}
	}
}
