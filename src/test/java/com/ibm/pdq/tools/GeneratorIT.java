/*
 * Runs the pdq-generate script through Generation on sample interfaces, each test against a fresh
 * temporary Derby database holding EMP rows 1 Ann A, 2 Bob A and 3 Cy B. Success or failure is
 * judged from the printed output and the trailing exit code. Where generation succeeds, the test
 * compiles and loads the Impl class and calls it over a JDBC connection. Checks inside a test
 * depend on order, since earlier updates and inserts change what later queries return.
 */
package com.ibm.pdq.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.runtime.StoredProcedureResult;
import com.ibm.pdq.tools.sample.Emp;
import com.ibm.pdq.tools.sample.EmpData;
import com.ibm.pdq.tools.sample.Item;
import com.ibm.pdq.tools.sample.OfflineData;
import com.ibm.pdq.tools.sample.Staff;
import com.ibm.pdq.tools.sample.XmlData;

import java.nio.file.Files;
import java.nio.file.Path;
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

	/**
	 * Builds an Emp through its setters; the name goes to the full name property.
	 */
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

		// Opened only after the run, because Generation shuts the database down so the generator's
		// JVM can open it.
		Connection connection = DriverManager.getConnection(generation.url);
		EmpData data = (EmpData) generation.compile("EmpData").getConstructor(Connection.class).newInstance(connection);

		// Dept A holds ids 1 and 2, so the second row is Bob.
		List<Emp> deptA = data.byDept("A");
		assertEquals(2, deptA.size());
		assertEquals("Bob", deptA.get(1).getFullName());
		Iterator<Emp> all = data.all();
		assertEquals(1, all.next().getId());
		// Ids above 1 are 2 and 3, and Staff rows are read through the public fields number and
		// label.
		Staff[] staff = data.staffAbove(1);
		assertEquals(2, staff.length);
		assertEquals(3, staff[1].number);
		assertEquals("Cy", staff[1].label);
		Map<String, Object> key = new HashMap<String, Object>();
		key.put("id", 3);
		assertEquals("Cy", data.byKey(key).getFullName());
		assertEquals("Bob", data.asMap(2).get("name"));
		// An id with no row gives null, not an empty map.
		assertNull(data.asMap(99));
		assertEquals(3, data.count());
		// The bean supplies DEPT B, whose only member is Cy; in the second form the bean is the
		// second argument and the first is null.
		assertEquals(Arrays.asList("Cy"), data.namesInDeptOf(emp(0, null, "B")));
		assertEquals(Arrays.asList("Cy"), data.namesInDeptOfOther(null, emp(0, null, "B")));
		assertEquals(Arrays.asList("ANN", "BOB"), data.upperNamesUpTo(1));

		// Moves Cy to dept C, which updates exactly one row.
		assertEquals(1, data.move("C", 3));
		assertEquals("C", data.asMap(3).get("DEPT"));
		// Batch inserts from a List, an array and an Iterator each report one updated row per
		// bean; these four beans (ids 10 to 13) are the rows that dept D then holds.
		assertArrayEquals(new int[] {1, 1}, data.insertAll(Arrays.asList(emp(10, "Jo", "D"), emp(11, "Al", "D"))));
		assertArrayEquals(new int[] {1}, data.insertArray(new Emp[] {emp(12, "Lu", "D")}));
		assertArrayEquals(new int[] {1}, data.insertIterator(Arrays.asList(emp(13, "Mo", "D")).iterator()));
		assertEquals(4, data.byDept("D").size());
		Item item = new Item();
		item.label = "pen";
		// ITEM's id is generated always as identity, and addItem writes the new key back into
		// item.id: 1 on the first insert, 2 when the same bean is inserted again.
		assertEquals(1, data.addItem(item));
		assertEquals(1, item.id);
		assertEquals(1, data.addItem(item));
		assertEquals(2, item.id);

		// ADD_AND_LIST has IN A, OUT S and INOUT C. With A=2 and C=10 the output array holds null
		// in the IN slot, then S=12 and C=11. Both calls fit S = A + C and C increased by one.
		StoredProcedureResult result = data.addAndList(2, null, 10);
		assertArrayEquals(new Object[] {null, 12, 11}, result.getOutputParms());
		assertEquals("Bob", result.getList(Emp.class).get(1).getFullName());
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("a", 1);
		parameters.put("c", 5);
		// The map form reads a and c by lowercase name and writes s and the new c back into the
		// same map; its first result set, mapped to Emp, has one row here.
		List<Emp> low = data.addAndListInto(parameters);
		assertEquals(1, low.size());
		assertEquals("Ann", low.get(0).getFullName());
		assertEquals(6, parameters.get("s"));
		assertEquals(6, parameters.get("c"));
		// 3 plus 4 gives 7, with null in the middle slot.
		assertEquals(7, data.sum(3, null, 4));
		connection.close();
	}

	@Test
	void runsAgainInTheSameWorkspace() throws Exception {
		Generation generation = new Generation();
		Path workspace = generation.dir.resolve("ws");
		List<String> arguments = new ArrayList<String>(Arrays.asList("-data", workspace.toString(), "-interface",
				"com.ibm.pdq.tools.sample.EmpData", "-noCleanup"));
		arguments.addAll(generation.connection());
		// Two runs share one -data workspace. The first, with -noCleanup, leaves
		// pureQueryGenProject behind; -noCleanup is then removed, so the second run must succeed
		// despite the leftover project and then delete it.
		for (int run = 0; run < 2; run++) {
			String output = Generation.run(arguments);
			assertTrue(output.contains("<com.ibm.pdq.tools.sample.EmpData> succeeded."), output);
			assertEquals(run == 0, Files.exists(workspace.resolve("pureQueryGenProject")));
			arguments.remove("-noCleanup");
		}
		// The interface source copied into rootPath survives the cleanup.
		assertTrue(Files.exists(generation.rootPath.resolve("com/ibm/pdq/tools/sample/EmpData.java")));
	}

	@Test
	void printsUsageAndReportsArgumentErrors() throws Exception {
		// An empty argument list and -? both print usage and exit with 0.
		for (List<String> help : Arrays.asList(Arrays.<String>asList(), Arrays.asList("-?"))) {
			String usage = Generation.run(help);
			assertTrue(usage.contains("Usage: java") && usage.contains("-application com.ibm.pdq.tools.Generator")
					&& usage.contains("-interface <interfaceName>") && usage.endsWith("exit code 0"), usage);
		}
		// One run with many faults: -interface is missing, -url is repeated, -bogus is unknown,
		// two paths do not exist and the boolean is invalid. Every error must be reported, not
		// only the first, and the run exits with 1.
		String errors = Generation.run(Arrays.asList("-rootPath", "/no/such/dir", "-url", "u1", "-url", "u2", "-bogus", "x",
				"-xmlFile", "/no/such.xml", "-ignoreOrphanGetterSetterMethods", "maybe"));
		for (String message : new String[] {"Generation failed.", "The argument '-interface' is required.",
				"The directory </no/such/dir> that was specified for '-rootPath' does not exist.", "'-url' may only be specified once.",
				"Unknown command line argument: '-bogus'", "The file </no/such.xml> that was specified for '-xmlFile' does not exist.",
				"'-ignoreOrphanGetterSetterMethods' expects true or false."})
			assertTrue(errors.contains(message), message + " in " + errors);
		assertFalse(errors.contains("succeeded"));
		assertTrue(errors.endsWith("exit code 1"), errors);
	}

	@Test
	void badInputsEndInFailureWithTheReason() throws Exception {
		Generation generation = new Generation();
		List<String> arguments = new ArrayList<String>(Arrays.asList("-interface", "com.ibm.pdq.tools.sample.BadData"));
		arguments.addAll(generation.connection());
		String output = Generation.run(arguments);
		assertTrue(output.contains("Generation for the Interface <com.ibm.pdq.tools.sample.BadData> failed.")
				&& output.contains("Method missing") && output.contains("NO_SUCH_TABLE") && output.endsWith("exit code 1"), output);

		// Index 1 is the value after -interface, so the connection arguments are reused for
		// another interface.
		arguments.set(1, "com.ibm.pdq.tools.sample.RuleData");
		output = Generation.run(arguments);
		assertTrue(output.contains("<com.ibm.pdq.tools.sample.RuleData> failed.") && output.contains("Missing corresponging setter method for method getDept"), output);
		// Each added option clears one rule in RuleData. The orphan getter error gives way to the
		// public field error, and allowing public fields as well lets generation succeed.
		arguments.addAll(Arrays.asList("-ignoreOrphanGetterSetterMethods", "true"));
		output = Generation.run(arguments);
		assertTrue(output.contains("<com.ibm.pdq.tools.sample.RuleData> failed.") && output.contains("Public field is not valid with public accessor"), output);
		arguments.addAll(Arrays.asList("-allowGetterSetterMethodWithPublicField", "true"));
		output = Generation.run(arguments);
		assertTrue(output.contains("<com.ibm.pdq.tools.sample.RuleData> succeeded.") && output.endsWith("exit code 0"), output);
	}

	@Test
	void xmlFileGivesSqlAndBeanColumns() throws Exception {
		Generation generation = new Generation();
		Path xml = generation.dir.resolve("data.xml");
		// The XML gives SQL per method name and maps the bean property who to column NAME.
		Files.write(xml, ("<pureQuery>\n"
				+ "  <method name=\"inDept\">SELECT ID, NAME, DEPT FROM EMP WHERE DEPT = ? ORDER BY ID</method>\n"
				+ "  <method name=\"chosen\">SELECT ID, NAME FROM EMP WHERE ID = 2</method>\n"
				+ "  <method name=\"add\">INSERT INTO EMP (ID, NAME, DEPT) VALUES (:id, :name, :dept)</method>\n"
				+ "  <bean class=\"com.ibm.pdq.tools.sample.XmlData.Member\"><property name=\"who\" column=\"NAME\"/></bean>\n"
				+ "</pureQuery>\n").getBytes("UTF-8"));
		List<String> arguments = new ArrayList<String>(Arrays.asList("-interface", "com.ibm.pdq.tools.sample.XmlData", "-xmlFile", xml.toString()));
		arguments.addAll(generation.connection());
		String output = Generation.run(arguments);
		assertTrue(output.contains("<com.ibm.pdq.tools.sample.XmlData> succeeded."), output);

		Connection connection = DriverManager.getConnection(generation.url);
		XmlData data = (XmlData) generation.compile("XmlData").getConstructor(Connection.class).newInstance(connection);
		// who is filled from NAME through the bean mapping.
		assertEquals("Bob", data.inDept("A").get(1).who);
		assertEquals("Bob", data.chosen().who);
		XmlData.Member member = new XmlData.Member();
		member.id = 7;
		member.who = "Vi";
		member.dept = "A";
		// Reading Vi back as who shows that :name was bound from the who property.
		assertEquals(1, data.add(member));
		assertEquals("Vi", data.inDept("A").get(2).who);
		connection.close();
		// Releases the database so the next generator run can open it.
		generation.shutdown();

		// Truncated XML must fail the run with a message naming the file.
		Files.write(xml, "<pureQuery><method name=".getBytes("UTF-8"));
		output = Generation.run(arguments);
		assertTrue(output.contains("<com.ibm.pdq.tools.sample.XmlData> failed.") && output.contains("Unable to read " + xml), output);
	}

	@Test
	void offlineMetadataReplacesTheDatabase() throws Exception {
		Generation generation = new Generation();
		Path metadata = generation.dir.resolve("metadata.xml");
		// Gives JDBC type codes for the parameters and result columns, with typeName saying which
		// type each is, so the run below passes no -url and no database is opened.
		String byDept = "  <method name=\"byDept\">\n    <parameter type=\"12\" precision=\"10\" typeName=\"VARCHAR\"/>\n"
				+ "    <column name=\"ID\" type=\"4\" precision=\"10\" typeName=\"INTEGER\" table=\"EMP\"/>\n"
				+ "    <column name=\"NAME\" type=\"12\" precision=\"20\" typeName=\"VARCHAR\" table=\"EMP\"/>\n  </method>\n";
		String move = "  <method name=\"move\">\n    <parameter type=\"12\" precision=\"10\"/>\n    <parameter type=\"4\" precision=\"10\"/>\n  </method>\n";
		Files.write(metadata, ("<metadata>\n" + byDept + move + "</metadata>\n").getBytes("UTF-8"));
		List<String> arguments = Arrays.asList("-interface", "com.ibm.pdq.tools.sample.OfflineData", "-rootPath", generation.rootPath.toString(),
				"-offlineGenerationMetadata", metadata.toString());
		String output = Generation.run(arguments);
		// The missing connection timing shows the generator never connected.
		assertTrue(output.contains("<com.ibm.pdq.tools.sample.OfflineData> succeeded.") && !output.contains("Time to create connection"), output);

		Connection connection = DriverManager.getConnection(generation.url);
		OfflineData data = (OfflineData) generation.compile("OfflineData").getConstructor(Connection.class).newInstance(connection);
		// Moving Cy to A makes dept A three rows, with Cy last.
		assertEquals(1, data.move("A", 3));
		List<Emp> deptA = data.byDept("A");
		assertEquals(3, deptA.size());
		assertEquals("Cy", deptA.get(2).getFullName());
		connection.close();

		// Without the entry for move, generation fails and names the method.
		Files.write(metadata, ("<metadata>\n" + byDept + "</metadata>\n").getBytes("UTF-8"));
		output = Generation.run(arguments);
		assertTrue(output.contains("<com.ibm.pdq.tools.sample.OfflineData> failed.") && output.contains("Method move"), output);
	}
}
