package com.ibm.pdq.runtime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Test helper: a fresh in-memory Derby database with an EMP table, and the Derby procedures of the tests. */
public class Db {
	/**
	 * Each call gets a new in-memory database name, so tests never see each other's rows.
	 */
	private static int count_ = 0;

	public static Connection connect() throws SQLException {
		Connection connection = DriverManager.getConnection("jdbc:derby:memory:pdq" + (count_++) + ";create=true");
		Statement s = connection.createStatement();
		s.execute("CREATE TABLE EMP (ID INT PRIMARY KEY, NAME VARCHAR(20), DEPT VARCHAR(10), SALARY INT)");
		// Di has a NULL salary, which tests use to check null mapping into Integer.
		s.execute("INSERT INTO EMP VALUES (1,'Ann','A',100), (2,'Bob','A',200), (3,'Cy','B',300), (4,'Di','B',NULL), (5,'Ed','C',500)");
		// Identity values are 1, 2, 3 in insert order; UpdateTest relies on this.
		s.execute("CREATE TABLE ITEM (ID INT GENERATED ALWAYS AS IDENTITY, NAME VARCHAR(20))");
		// Two dynamic result sets match the low and high parameters of addAndList.
		s.execute("CREATE PROCEDURE ADD_AND_LIST(IN A INT, OUT S INT, INOUT C INT) PARAMETER STYLE JAVA LANGUAGE JAVA"
				+ " READS SQL DATA DYNAMIC RESULT SETS 2 EXTERNAL NAME 'com.ibm.pdq.runtime.Db.addAndList'");
		s.close();
		return connection;
	}

	/** Procedure ADD_AND_LIST: s = a + c, c = c + 1; result sets: EMP rows with ID &lt;= a, then EMP rows with ID &gt; a. */
	public static void addAndList(int a, int[] s, int[] c, ResultSet[] low, ResultSet[] high) throws SQLException {
		// OUT and INOUT values arrive as one-element arrays. Example: a = 2, c = 10 gives s = 12,
		// c = 11.
		s[0] = a + c[0];
		c[0] = c[0] + 1;
		// Inside a procedure this URL gives the caller's connection. Result sets left open here
		// are returned to the caller.
		Connection connection = DriverManager.getConnection("jdbc:default:connection");
		low[0] = connection.createStatement().executeQuery("SELECT ID, NAME FROM EMP WHERE ID <= " + a + " ORDER BY ID");
		high[0] = connection.createStatement().executeQuery("SELECT ID, NAME FROM EMP WHERE ID > " + a + " ORDER BY ID");
	}

	/** Function SLEEP_MS: sleeps for ms milliseconds and returns ms. */
	public static int sleep(int ms) throws InterruptedException {
		Thread.sleep(ms);
		return ms;
	}

	/** A bean with accessor methods. */
	public static class Emp {
		private int id;
		private String name;
		private Integer salary;
		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getSalary() { return salary; }
		public void setSalary(Integer salary) { this.salary = salary; }
	}
}
