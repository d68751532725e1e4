/*
 * Checks the query methods of Data on the EMP table of Db: rows as maps, beans, single values and
 * row handler results, paged iterators, open result sets, and how positional, numbered, named and
 * bean-property markers take their values.
 */
package com.ibm.pdq.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.runtime.data.handlers.IteratorPagingResultHandler;
import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.handlers.RowHandler;
import com.ibm.pdq.runtime.internal.db.JdbcData;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class QueryTest {
	private Data data;

	@BeforeEach
	void setUp() throws Exception {
		data = new JdbcData(Db.connect());
	}

	@Test
	void queriesIntoMaps() {
		// Map keys match column names without regard to case: name and ID both read the same row.
		List<Map<String, Object>> rows = data.queryList("SELECT ID, NAME FROM EMP WHERE DEPT = ? ORDER BY ID", "A");
		assertEquals(2, rows.size());
		assertEquals("Bob", rows.get(1).get("name"));
		assertEquals(2, rows.get(1).get("ID"));

		// IDs above 3 are 4 and 5, so index 1 is Ed; the key Name works as well.
		Map<String, Object>[] array = data.queryArray("SELECT NAME FROM EMP WHERE ID > ? ORDER BY ID", 3);
		assertEquals("Ed", array[1].get("Name"));

		assertEquals("Cy", data.queryFirst("SELECT NAME FROM EMP WHERE ID = ?", 3).get("NAME"));
		// queryFirst returns null rather than throwing when no row matches.
		assertNull(data.queryFirst("SELECT NAME FROM EMP WHERE ID = ?", 99));

		Iterator<Map<String, Object>> it = data.queryIterator("SELECT ID FROM EMP ORDER BY ID");
		int n = 0;
		while (it.hasNext()) n += (Integer) it.next().get("id");
		assertEquals(15, n);
	}

	/**
	 * Has public fields and no accessors, so rows must map onto fields.
	 */
	public static class FieldEmp { public int id; public String name; }

	/**
	 * Has only a set(name, value) method, which receives each column by name; the key name checked
	 * below shows the column names arrive in lower case.
	 */
	public static class GenericEmp {
		Map<String, Object> values = new HashMap<String, Object>();
		public void set(String name, Object value) { values.put(name, value); }
	}

	@Test
	void queriesIntoBeansAndRowHandlers() {
		List<Db.Emp> emps = data.queryList("SELECT * FROM EMP WHERE DEPT = 'B' ORDER BY ID", Db.Emp.class);
		assertEquals("Cy", emps.get(0).getName());
		assertEquals(300, emps.get(0).getSalary());
		// Di's SALARY is NULL, so the Integer property stays null.
		assertNull(emps.get(1).getSalary());

		FieldEmp field = data.queryFirst("SELECT ID, NAME FROM EMP WHERE ID = 5", FieldEmp.class);
		assertEquals(5, field.id);
		assertEquals("Ed", field.name);

		GenericEmp generic = data.queryFirst("SELECT ID, NAME FROM EMP WHERE ID = 1", GenericEmp.class);
		assertEquals("Ann", generic.values.get("name"));

		// With String.class the single column of each row becomes one String, in ID order.
		String[] names = data.queryArray("SELECT NAME FROM EMP ORDER BY ID", String.class);
		assertEquals(Arrays.asList("Ann", "Bob", "Cy", "Di", "Ed"), Arrays.asList(names));

		// The handler turns each row into one upper-cased name; the same handler serves the list,
		// first, iterator and array forms.
		RowHandler<String> upper = (rs, o) -> rs.getString("NAME").toUpperCase();
		assertEquals(Arrays.asList("ANN", "BOB"), data.queryList("SELECT NAME FROM EMP WHERE ID < 3 ORDER BY ID", upper));
		assertEquals("CY", data.queryFirst("SELECT NAME FROM EMP WHERE ID = 3", upper));
		assertEquals("DI", data.queryIterator("SELECT NAME FROM EMP WHERE ID = 4", upper).next());
		assertEquals(2, data.queryArray("SELECT NAME FROM EMP WHERE ID > 3", String.class, upper).length);
	}

	@Test
	void pagesAndResultSets() throws Exception {
		// Page 2 with page size 2 skips rows 1 and 2, giving IDs 3 and 4, then ends.
		Iterator<Db.Emp> page = data.query("SELECT * FROM EMP ORDER BY ID",
				new IteratorPagingResultHandler<Db.Emp>(2, 2, Db.Emp.class));
		assertEquals(3, page.next().getId());
		assertEquals(4, page.next().getId());
		assertFalse(page.hasNext());

		RowHandler<Integer> id = (rs, o) -> rs.getInt(1);
		// Rows 4 through 9 are asked for, but only five rows exist, so the iterator ends after IDs
		// 4 and 5.
		Iterator<Integer> range = data.query("SELECT ID FROM EMP ORDER BY ID", new IteratorPagingResultHandler<Integer>(id, 4, 9));
		assertEquals(4, range.next());
		assertEquals(5, range.next());
		assertFalse(range.hasNext());

		// queryResults hands back an open JDBC ResultSet, which the caller closes.
		ResultSet rs = data.queryResults("SELECT NAME FROM EMP WHERE ID = ?", 2);
		assertTrue(rs.next());
		assertEquals("Bob", rs.getString(1));
		rs.close();
	}

	@Test
	void parameterMarkersTakeValuesFromPositionsBeansAndMaps() {
		// ?2 and ?1 name positions in the parameter list, so DEPT takes B and ID > 2, giving Cy.
		assertEquals("Cy", data.queryFirst("SELECT NAME FROM EMP WHERE DEPT = ?2 AND ID > ?1", 2, "B").get("NAME"));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dept", "C");
		// A named marker takes its value from the map entry of that key.
		assertEquals("Ed", data.queryFirst("SELECT NAME FROM EMP WHERE DEPT = :dept", map).get("NAME"));

		Db.Emp bean = new Db.Emp();
		bean.setId(2);
		bean.setName("Ann");
		// With a bean, :id and :name read its properties: ID <= 2 or NAME = Ann matches rows 1 and
		// 2.
		assertEquals(2, data.queryList("SELECT ID FROM EMP WHERE ID <= :id OR NAME = :name", bean).size());
		// ?2.name reads the name property of the second parameter, so NAME = Ann AND DEPT = A
		// matches one row.
		assertEquals(1, data.queryList("SELECT ID FROM EMP WHERE NAME = ?2.name AND DEPT = ?1", "A", bean).size());

		// Mixing a plain ? with a numbered ?1 in one statement is rejected with this message.
		DataRuntimeException e = assertThrows(DataRuntimeException.class,
				() -> data.queryList("SELECT ID FROM EMP WHERE ID = ? AND DEPT = ?1", 1, "A"));
		assertTrue(e.getMessage().contains("positional and non-positional"));
	}
}
