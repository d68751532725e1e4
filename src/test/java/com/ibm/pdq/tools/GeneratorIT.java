package com.ibm.pdq.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.runtime.StoredProcedureResult;
import com.ibm.pdq.tools.sample.Emp;
import com.ibm.pdq.tools.sample.EmpData;
import com.ibm.pdq.tools.sample.Item;
import com.ibm.pdq.tools.sample.Staff;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The generator, started in Eclipse as the README starts it. */
public class GeneratorIT {

	private static Emp emp(int id, String name, String dept) {
		Emp emp = new Emp();
		emp.setId(id);
		emp.setFullName(name);
		emp.setDept(dept);
		return emp;
	}

	@Test
	void generatesAnImplementationThatRuns() throws Exception {
		Generation generation = new Generation();
		List<String> arguments = new ArrayList<String>(Arrays.asList("-interface", "com.ibm.pdq.tools.sample.EmpData"));
		arguments.addAll(generation.connection());
		String output = Generation.run(arguments);
		assertTrue(output.contains("Generation for the Interface <com.ibm.pdq.tools.sample.EmpData> succeeded."), output);

		Connection connection = DriverManager.getConnection(generation.url);
		EmpData data = (EmpData) generation.compile("EmpData").getConstructor(Connection.class).newInstance(connection);

		List<Emp> deptA = data.byDept("A");
		assertEquals(2, deptA.size());
		assertEquals("Bob", deptA.get(1).getFullName());
		Iterator<Emp> all = data.all();
		assertEquals(1, all.next().getId());
		Staff[] staff = data.staffAbove(1);
		assertEquals(2, staff.length);
		assertEquals(3, staff[1].number);
		assertEquals("Cy", staff[1].label);
		Map<String, Object> key = new HashMap<String, Object>();
		key.put("id", 3);
		assertEquals("Cy", data.byKey(key).getFullName());
		assertEquals("Bob", data.asMap(2).get("name"));
		assertNull(data.asMap(99));
		assertEquals(3, data.count());
		assertEquals(Arrays.asList("Cy"), data.namesInDeptOf(emp(0, null, "B")));
		assertEquals(Arrays.asList("ANN", "BOB"), data.upperNamesUpTo(1));

		assertEquals(1, data.move("C", 3));
		assertEquals("C", data.asMap(3).get("DEPT"));
		assertArrayEquals(new int[] {1, 1}, data.insertAll(Arrays.asList(emp(10, "Jo", "D"), emp(11, "Al", "D"))));
		assertArrayEquals(new int[] {1}, data.insertArray(new Emp[] {emp(12, "Lu", "D")}));
		assertArrayEquals(new int[] {1}, data.insertIterator(Arrays.asList(emp(13, "Mo", "D")).iterator()));
		assertEquals(4, data.byDept("D").size());
		Item item = new Item();
		item.name = "pen";
		assertEquals(1, data.addItem(item));
		assertEquals(1, item.id);
		assertEquals(1, data.addItem(item));
		assertEquals(2, item.id);

		StoredProcedureResult result = data.addAndList(2, null, 10);
		assertArrayEquals(new Object[] {null, 12, 11}, result.getOutputParms());
		assertEquals("Bob", result.getList(Emp.class).get(1).getFullName());
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("a", 1);
		parameters.put("c", 5);
		List<Emp> low = data.addAndListInto(parameters);
		assertEquals(1, low.size());
		assertEquals("Ann", low.get(0).getFullName());
		assertEquals(6, parameters.get("s"));
		assertEquals(6, parameters.get("c"));
		assertEquals(7, data.sum(3, null, 4));
		connection.close();
	}
}
