/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Binds packages: records each section of the package, with its statement, the consistency token
 * and the isolation level of the bind options, in the table PDQSTUB.PACKAGES of the database (a
 * package bound again replaces the old one). The statements are recorded, not checked.
 */
public class DB2Binder {

	public void bindPackage(String collection, String packageName, byte[] consistencyToken, String packageVersion,
			Properties bindOptions, int[] sectionNumbers, String[] statements, SQLJColumnMetaData[] hostVariableInfo,
			DB2Connection connection) throws SQLException {
		try (Statement create = connection.createStatement()) {
			create.execute("CREATE TABLE PDQSTUB.PACKAGES (COLLECTION VARCHAR(128), NAME VARCHAR(128), VERSION VARCHAR(128),"
					+ " TOKEN VARCHAR(64), ISOLATION_NUMBER INT, SECTION INT, STATEMENT VARCHAR(32672), COMMENT VARCHAR(1000))");
		} catch (SQLException e) {
			if (!"X0Y32".equals(e.getSQLState())) // the table exists already
				throw e;
		}
		try (PreparedStatement delete = connection.prepareStatement("DELETE FROM PDQSTUB.PACKAGES WHERE COLLECTION = ? AND NAME = ?")) {
			delete.setString(1, collection);
			delete.setString(2, packageName);
			delete.executeUpdate();
		}
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO PDQSTUB.PACKAGES"
				+ " (COLLECTION, NAME, VERSION, TOKEN, ISOLATION_NUMBER, SECTION, STATEMENT) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			for (int i = 0; i < sectionNumbers.length; i++) {
				insert.setString(1, collection);
				insert.setString(2, packageName);
				insert.setString(3, packageVersion);
				insert.setString(4, hex(consistencyToken));
				insert.setInt(5, Integer.parseInt(bindOptions.getProperty("isolationLevel")));
				insert.setInt(6, sectionNumbers[i]);
				insert.setString(7, statements[i]);
				insert.executeUpdate();
			}
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
