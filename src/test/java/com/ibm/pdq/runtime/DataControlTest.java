/*
 * Checks the controls of Data around its statements: the transaction and close methods over its
 * connection, a Hook and SQL overrides given to JdbcData, and the class names the Qoc table
 * mappings return for a schema and table name.
 */
package com.ibm.pdq.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.internal.db.JdbcData;
import com.ibm.pdq.runtime.internal.qoc.QocJDTTableMapping;
import com.ibm.pdq.runtime.internal.qoc.QocTableMapping;
import com.ibm.pdq.runtime.statement.Hook;
import com.ibm.pdq.runtime.statement.SqlStatementType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class DataControlTest {

	@Test
	void connectionControl() throws Exception {
		// Each Db.connect call makes a new in-memory database with five EMP rows, so the counts
		// below start from five.
		Connection connection = Db.connect();
		Data data = new JdbcData(connection);
		assertSame(connection, data.getConnection());
		data.setAutoCommit(false);
		assertFalse(data.getAutoCommit());
		// With auto-commit off, the delete of all rows is undone by the rollback, leaving five.
		data.update("DELETE FROM EMP");
		data.rollback();
		assertEquals(5, data.queryList("SELECT * FROM EMP").size());
		data.update("DELETE FROM EMP WHERE ID = 1");
		// The commit makes the delete of ID 1 final, so the rollback after it has nothing to undo
		// and four rows remain.
		data.commit();
		data.rollback();
		assertEquals(4, data.queryList("SELECT * FROM EMP").size());
		data.commit();
		// Closing the Data closes the connection it was given, and any later query fails with
		// DataRuntimeException.
		data.close();
		assertTrue(connection.isClosed());
		assertThrows(DataRuntimeException.class, () -> data.queryList("SELECT * FROM EMP"));
	}

	@Test
	void hookRunsAroundEachStatementAndOverridesReplaceSql() throws Exception {
		List<String> calls = new ArrayList<String>();
		// Records each call as text: pre gets the Data method signature, the statement type and
		// the parameter count, post gets the returned value.
		Hook hook = new Hook() {
			public void pre(String method, Data data, SqlStatementType type, Object... parameters) {
				calls.add("pre " + method + " " + type + " " + parameters.length);
			}
			public void post(String method, Data data, Object returnValue, SqlStatementType type, Object... parameters) {
				calls.add("post " + type + " " + returnValue);
			}
		};
		Map<Object, Object> overrides = new HashMap<Object, Object>();
		// Override keys are SQL texts; a statement equal to a key runs the mapped SQL instead, so
		// the query below returns the upper-case name BOB.
		overrides.put("SELECT NAME FROM EMP WHERE ID = ?", "SELECT UPPER(NAME) AS NAME FROM EMP WHERE ID = ?");
		Data data = new JdbcData(Db.connect(), hook, overrides);

		assertEquals(1, data.update("UPDATE EMP SET SALARY = 1 WHERE ID = ?", 3));
		assertEquals("BOB", data.queryFirst("SELECT NAME FROM EMP WHERE ID = ?", 2).get("NAME"));
		// For each statement pre comes before post: the update reports one parameter and a count
		// of 1, and queryFirst reports the row map {NAME=BOB}.
		assertEquals("pre update(java.lang.String,java.lang.Object[]) UPDATE 1", calls.get(0));
		assertEquals("post UPDATE 1", calls.get(1));
		assertEquals("pre queryFirst(java.lang.String,java.lang.Object[]) QUERY 1", calls.get(2));
		assertEquals("post QUERY {NAME=BOB}", calls.get(3));
	}

	@Test
	void tableMappingsNameTheClassOfEachKnownTable() {
		QocTableMapping mapping = new QocTableMapping();
		// QocTableMapping resolves table names under schema APP to result set classes; passing
		// false as the last argument, or an unknown table name, makes it throw.
		assertEquals("com.ibm.pdq.runtime.internal.qoc.QocListResultSet", mapping.getVirtualTableClassName("APP", "L", true));
		assertEquals("com.ibm.pdq.runtime.internal.qoc.primitives.QocIntResultSet", mapping.getVirtualTableClassName("APP", "PINT", true));
		assertThrows(DataRuntimeException.class, () -> mapping.getVirtualTableClassName("APP", "L", false));
		assertThrows(DataRuntimeException.class, () -> mapping.getVirtualTableClassName("APP", "NONE", true));

		QocJDTTableMapping jdtMapping = new QocJDTTableMapping();
		// The JDT mapping resolves plong to the long primitive class, falls back to
		// QocJDTResultSet for any other table of APP, and rejects a schema other than APP.
		assertEquals("com.ibm.pdq.runtime.internal.qoc.primitives.QocLongResultSet", jdtMapping.getVirtualTableClassName("APP", "plong", true));
		assertEquals("com.ibm.pdq.runtime.internal.qoc.QocJDTResultSet", jdtMapping.getVirtualTableClassName("APP", "ANY", true));
		assertThrows(DataRuntimeException.class, () -> jdtMapping.getVirtualTableClassName("OTHER", "plong", true));
	}
}
