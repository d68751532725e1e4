/*
 * Generates EmpData with a collection over the jcc driver URL and checks that the source extends
 * DB2StaticData with an embedded byte array. The test then binds the class with
 * MethodStyleStaticBinder, reads the packages from PDQSTUB.PACKAGES, and runs the bound class over
 * three kinds of connection. Order matters: binding comes before running, and the package is
 * altered and then deleted only at the end to check the errors for a bad token and an unbound
 * package. The second test covers version and bind-option refusals.
 */
package com.ibm.pdq.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.db2.jcc.DB2Wrapper;
import com.ibm.db2.jcc.PDQConnection;
import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.internal.db.PDQConnectionCallbackImpl;
import com.ibm.pdq.runtime.internal.db.StatementDescriptorImpl;
import com.ibm.pdq.tools.internal.jdt.MethodStyleStaticBinder;
import com.ibm.pdq.tools.sample.Emp;
import com.ibm.pdq.tools.sample.EmpData;
import com.ibm.pdq.tools.sample.Item;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Static SQL on the stand-in DB2 driver: generation, bind, and the bound class run by DB2StaticData. */
public class StaticSqlIT {
	static {
		try {
			// Loading the class registers the driver with DriverManager for jdbc:db2: URLs; if
			// loading fails, the test class cannot initialise.
			Class.forName("com.ibm.db2.jcc.DB2Driver");
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * The binder reports on System.out, so output is captured and restored in finally, and the
	 * connection is closed by try-with-resources.
	 */
	private static String bind(Class<?> impl, Generation generation, String bindOptions) throws Exception {
		Properties properties = new Properties();
		if (bindOptions != null)
			properties.put("bindOptions", bindOptions);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try (Connection connection = DriverManager.getConnection(generation.db2Url())) {
			// The arguments are the tools version, the options, a loader that can see the Impl
			// class, the connection, and the class names to bind.
			new MethodStyleStaticBinder().runBind("1.2.9", properties, impl.getClassLoader(), connection, impl.getName());
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private static List<String> packages(Connection connection) throws Exception {
		List<String> packages = new ArrayList<String>();
		// DISTINCT leaves one row per package, because the table also has a STATEMENT column that
		// differs per statement.
		ResultSet rs = connection.createStatement().executeQuery(
				"SELECT DISTINCT COLLECTION, NAME, ISOLATION_NUMBER, COMMENT FROM PDQSTUB.PACKAGES ORDER BY NAME");
		while (rs.next())
			packages.add(rs.getString(1) + "." + rs.getString(2) + " " + rs.getInt(3) + " " + rs.getString(4));
		return packages;
	}

	/** A connection wrapper as a connection pool makes one: a DB2Wrapper, or a plain Connection. */
	private static Connection wrap(Connection inner, Class<?>... interfaces) {
		// The proxy implements only the listed interfaces. getDB2Object returns the inner
		// connection, and every other call is forwarded. InvocationTargetException is unwrapped so
		// callers see the real exception.
		return (Connection) Proxy.newProxyInstance(StaticSqlIT.class.getClassLoader(), interfaces, (proxy, method, args) -> {
			if (method.getName().equals("getDB2Object"))
				return inner;
			try {
				return method.invoke(inner, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	/** The JCC callback prepares a bound statement with the cursor that the caller asks for. */
	private static void preparesTheRequestedCursor(Class<?> impl, Connection connection) throws Exception {
		PDQConnectionCallbackImpl callback = PDQConnectionCallbackImpl.pdqConnectionCallbackInstance_;
		// The callback takes the statement descriptor from this thread-local, so it is set before
		// each prepare and removed in finally so it cannot leak into later calls on the thread.
		PDQConnectionCallbackImpl.threadLocalContext_.set((StatementDescriptorImpl) impl.getField("byDeptStatementDescriptor").get(null));
		try {
			PreparedStatement scrollable = callback.prepareStatement((PDQConnection) connection, null,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, scrollable.getResultSetType());
			PreparedStatement held = callback.prepareStatement((PDQConnection) connection, null,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			assertEquals(ResultSet.CONCUR_UPDATABLE, held.getResultSetConcurrency());
			assertEquals(ResultSet.HOLD_CURSORS_OVER_COMMIT, held.getResultSetHoldability());
			// The procedure's descriptor is used to check prepareCall with an explicit
			// holdability.
			PDQConnectionCallbackImpl.threadLocalContext_.set((StatementDescriptorImpl) impl.getField("addAndListStatementDescriptor").get(null));
			CallableStatement call = callback.prepareCall((PDQConnection) connection, null,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
			assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, call.getResultSetType());
			assertEquals(ResultSet.CLOSE_CURSORS_AT_COMMIT, call.getResultSetHoldability());
		} finally {
			PDQConnectionCallbackImpl.threadLocalContext_.remove();
		}
	}

	private static EmpData create(Class<?> impl, Connection connection) throws Exception {
		return (EmpData) impl.getConstructor(Connection.class).newInstance(connection);
	}

	/**
	 * The new row is deleted at the end, so each call starts from the same three EMP rows and
	 * count stays 3; ITEM rows do accumulate.
	 */
	private static void run(EmpData data, int newId) {
		assertEquals("Bob", data.byDept("A").get(1).getFullName());
		assertEquals(3, data.count());
		Emp emp = new Emp();
		emp.setId(newId);
		emp.setFullName("New");
		emp.setDept("Z");
		assertArrayEquals(new int[] {1}, data.insertAll(Arrays.asList(emp)));
		assertEquals("New", data.asMap(newId).get("NAME"));
		assertEquals(1, data.move("Y", newId));
		Item item = new Item();
		item.label = "cup";
		assertEquals(1, data.addItem(item));
		assertTrue(item.id > 0);
		// A=3 and C=2 give S=5 and C=3.
		assertArrayEquals(new Object[] {null, 5, 3}, data.addAndList(3, null, 2).getOutputParms());
		assertEquals(1, data.byDept("Y").size());
		((com.ibm.pdq.runtime.Data) data).update("DELETE FROM EMP WHERE ID = ?", newId);
	}

	@Test
	void generatesBindsAndRunsStatically() throws Exception {
		Generation generation = new Generation();
		// -collection PDQ appears both in the generated source and as the package collection.
		List<String> arguments = new ArrayList<String>(Arrays.asList("-interface", "com.ibm.pdq.tools.sample.EmpData", "-collection", "PDQ"));
		arguments.addAll(generation.db2Connection());
		String output = Generation.run(arguments);
		assertTrue(output.contains("<com.ibm.pdq.tools.sample.EmpData> succeeded."), output);
		String source = new String(Files.readAllBytes(generation.rootPath.resolve("com/ibm/pdq/tools/sample/EmpDataImpl.java")));
		assertTrue(source.contains("extends DB2StaticData") && source.contains("\"PDQ\", \"EmpData\", new byte[] {"), source);
		Class<?> impl = generation.compile("EmpData");

		// Isolation CS shows up as isolation number 2 and the package name EmpData2.
		String bound = bind(impl, generation, "ISOLATION CS VALIDATE RUN QUALIFIER APP");
		assertTrue(bound.contains("pureQuery Bind Completed Successfully For com.ibm.pdq.tools.sample.EmpDataImpl"), bound);
		Connection connection = DriverManager.getConnection(generation.db2Url());
		assertEquals(Arrays.asList("PDQ.EmpData2 2 Package Origin: Java Program com.ibm.pdq.tools.sample.EmpDataImpl.java"), packages(connection));
		// The matching statement is an INSERT with a subselect, which must be stored as an INSERT
		// and not as a cursor.
		ResultSet copy = connection.createStatement().executeQuery("SELECT STATEMENT FROM PDQSTUB.PACKAGES WHERE STATEMENT LIKE '% SELECT ID + %'");
		assertTrue(copy.next());
		assertTrue(copy.getString(1).startsWith("INSERT INTO EMP"), "an INSERT with a subselect is no cursor: " + copy.getString(1));
		// the caller's connection binds each class named, and stays open
		try (Connection caller = DriverManager.getConnection(generation.db2Url())) {
			new MethodStyleStaticBinder().runBind("1.2.9", new Properties(), impl.getClassLoader(), caller, impl.getName(), impl.getName());
			assertFalse(caller.isClosed());
		}
		// After a bind with default options there are four packages, the last by name being
		// EmpData4 with isolation number 4.
		assertEquals(4, packages(connection).size());
		assertTrue(packages(connection).get(3).startsWith("PDQ.EmpData4 4"));

		// Ids 20, 21 and 22 keep the runs apart. The connections are the driver's own, a
		// DB2Wrapper proxy that exposes it through getDB2Object, and a proxy that is only a
		// Connection.
		run(create(impl, connection), 20);
		run(create(impl, wrap(connection, Connection.class, DB2Wrapper.class)), 21);
		Connection plain = wrap(connection, Connection.class);
		run(create(impl, plain), 22);
		preparesTheRequestedCursor(impl, connection);

		// Changing EmpData2's stored token makes count fail with a consistency token error.
		// Deleting the package then makes statements fail as not bound over both proxy kinds.
		connection.createStatement().executeUpdate("UPDATE PDQSTUB.PACKAGES SET TOKEN = 'ffff' WHERE NAME = 'EmpData2'");
		DataRuntimeException e = assertThrows(DataRuntimeException.class, () -> create(impl, connection).count());
		assertTrue(e.getMessage().contains("consistency token"), e.getMessage());
		connection.createStatement().executeUpdate("DELETE FROM PDQSTUB.PACKAGES WHERE NAME = 'EmpData2'");
		e = assertThrows(DataRuntimeException.class, () -> create(impl, plain).byDept("A"));
		assertTrue(e.getMessage().contains("is not bound"), e.getMessage());
		e = assertThrows(DataRuntimeException.class, () -> create(impl, wrap(connection, Connection.class, DB2Wrapper.class)).byDept("A"));
		assertTrue(e.getMessage().contains("is not bound"), e.getMessage());
		connection.close();
	}

	@Test
	void binderRefusesIncompatibleVersionsAndUnknownOptions() throws Exception {
		Generation generation = new Generation();
		List<String> arguments = new ArrayList<String>(Arrays.asList("-interface", "com.ibm.pdq.tools.sample.OfflineData"));
		arguments.addAll(generation.db2Connection());
		assertTrue(Generation.run(arguments).contains("succeeded."));
		Class<?> impl = generation.compile("OfflineData");
		MethodStyleStaticBinder binder = new MethodStyleStaticBinder();
		// Binding is refused when the tools version passed in, 1.2.8, is older than the generator
		// version recorded in the class.
		DataRuntimeException e = assertThrows(DataRuntimeException.class, () -> binder.runBind("1.2.8", new Properties(),
				impl.getClassLoader(), DriverManager.getConnection(generation.db2Url()), impl.getName()));
		assertTrue(e.getMessage().contains("incompatible with tools version 1.2.8"), e.getMessage());
		// Tools 1.2.9 refuse a class from generator 1.3.0 and accept one from 1.2.8.
		assertThrows(DataRuntimeException.class, () -> binder.checkCompatibleGeneratorVersion("1.2.9", "pureQuery 1.3.0"));
		binder.checkCompatibleGeneratorVersion("1.2.9", "pureQuery 1.2.8");
		// An unknown ISOLATION value and an unknown option both fail with Unrecognized option
		// value.
		e = assertThrows(DataRuntimeException.class, () -> bind(impl, generation, "ISOLATION XX"));
		assertTrue(e.getMessage().contains("Unrecognized option value: XX"), e.getMessage());
		e = assertThrows(DataRuntimeException.class, () -> bind(impl, generation, "NOSUCHOPTION"));
		assertTrue(e.getMessage().contains("Unrecognized option value: NOSUCHOPTION"), e.getMessage());
	}
}
