/*
 * Checks how Data and BeanRowHandler map columns to bean properties: class-level ColumnOverride
 * and ColumnOverrides, a @Column on a getter, column names passed in for the first columns, the
 * bounds of IteratorPagingResultHandler, and failures that surface as DataRuntimeException.
 */
package com.ibm.pdq.runtime.data.handlers;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.annotation.Column;
import com.ibm.pdq.annotation.ColumnOverride;
import com.ibm.pdq.annotation.ColumnOverrides;
import com.ibm.pdq.runtime.Data;
import com.ibm.pdq.runtime.Db;
import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.internal.db.JdbcData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class MappingRulesTest {
	private Data data;

	@BeforeEach
	void setUp() throws Exception {
		data = new JdbcData(Db.connect());
	}

	/**
	 * Maps ID to the public field key and NAME to label, which has only a setter; dept has only a
	 * getter.
	 */
	@ColumnOverrides({ @ColumnOverride(propertyName = "key", column = "ID"), @ColumnOverride(propertyName = "label", column = "NAME") })
	public static class Overridden {
		public int key;
		private String label;
		// Starts as unset so the test can see that the DEPT column was not written.
		private String dept = "unset";
		public void setLabel(String label) { this.label = label; }
		public String getDept() { return dept; }
	}

	@ColumnOverride(propertyName = "pay", column = "SALARY")
	public static class Annotated {
		private String who;
		public Integer pay;
		@Column(name = "NAME") public String getWho() { return who; }
		public void setWho(String who) { this.who = who; }
	}

	@Test
	void columnsMapToOverriddenAndAnnotatedProperties() {
		Overridden o = data.queryFirst("SELECT ID, NAME, DEPT FROM EMP WHERE ID = 2", Overridden.class);
		assertEquals(2, o.key);
		assertEquals("Bob", o.label);
		assertEquals("unset", o.dept, "a property without a setter is not written");

		// Lower-case column names in the SQL still match the override and the annotation.
		Annotated a = data.queryFirst("SELECT name, salary FROM EMP WHERE ID = 3", Annotated.class);
		assertEquals("Cy", a.who);
		assertEquals(300, a.pay);

		Annotated byKey = new Annotated();
		byKey.setWho("Di");
		// The who property is bound to :name through the @Column name, so the marker finds Di and
		// returns ID 4.
		assertEquals(4, data.queryFirst("SELECT ID FROM EMP WHERE NAME = :name", byKey).get("ID"));
	}

	@Test
	void givenColumnNamesNameTheFirstColumns() throws SQLException {
		ResultSet rs = data.queryResults("SELECT ID, NAME FROM EMP WHERE ID = 3");
		assertTrue(rs.next());
		Db.Emp emp = new Db.Emp();
		// The given names replace the names of the first columns: column ID, value 3, lands in
		// salary, and NAME, beyond the array, is not mapped, so name stays null.
		new BeanRowHandler<Db.Emp>(Db.Emp.class).updateBean(rs, emp, new String[] {"salary"});
		assertEquals(3, emp.getSalary());
		assertNull(emp.getName());
		rs.close();
	}

	@Test
	void pagingBoundsAreChecked() {
		// Page number and page size must be at least 1; in the row-range form the first row must
		// be at least 1 and not after the last.
		assertThrows(DataRuntimeException.class, () -> new IteratorPagingResultHandler<Db.Emp>(0, 2, Db.Emp.class));
		assertThrows(DataRuntimeException.class, () -> new IteratorPagingResultHandler<Db.Emp>(1, 0, Db.Emp.class));
		assertThrows(DataRuntimeException.class, () -> new IteratorPagingResultHandler<Db.Emp>(Db.Emp.class, 3, 2));
		assertThrows(DataRuntimeException.class, () -> new IteratorPagingResultHandler<Db.Emp>(Db.Emp.class, 0, 2));
		// Page 3 of size 5 starts at row 11, past the five EMP rows, so the iterator is empty at
		// once.
		Iterator<Db.Emp> beyond = data.query("SELECT * FROM EMP", new IteratorPagingResultHandler<Db.Emp>(3, 5, Db.Emp.class));
		assertFalse(beyond.hasNext());
	}

	@Test
	void failuresBecomeDataRuntimeExceptions() {
		// The driver's SQLException stays as the cause.
		DataRuntimeException e = assertThrows(DataRuntimeException.class, () -> data.queryList("SELECT * FROM NO_SUCH_TABLE"));
		assertTrue(e.getCause() instanceof SQLException);
		// Too few parameter values, a marker naming no bean property, and an insert of the
		// existing ID 1 each fail the same way.
		assertThrows(DataRuntimeException.class, () -> data.queryList("SELECT * FROM EMP WHERE ID = ? OR ID = ?", 1));
		assertThrows(DataRuntimeException.class, () -> data.queryList("SELECT * FROM EMP WHERE ID = :nothing", new Db.Emp()));
		assertThrows(DataRuntimeException.class, () -> data.update("INSERT INTO EMP (ID) VALUES (?)", 1));
		// The row handler's SQLException surfaces only when next reads a row, wrapped in
		// DataRuntimeException.
		Iterator<Overridden> noConstructor = data.queryIterator("SELECT ID FROM EMP", (rs, o) -> { throw new SQLException("broken row"); });
		assertThrows(DataRuntimeException.class, noConstructor::next);
	}
}
