/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in DB2 driver. A URL jdbc:db2:&lt;rest&gt; connects to the embedded Derby database
 * jdbc:derby:&lt;rest&gt; on this machine. Its connections are DB2Connections and PDQConnections that
 * report a DB2 for Linux, UNIX and Windows product version (SQL09050). They call the registered
 * callback (their own, else the global one) on each prepare; they run a static statement only when
 * DB2Binder has bound its section, in the package of the isolation level, with its consistency token.
 */
public class DB2Driver implements Driver {
	static final String PREFIX = "jdbc:db2:";

	static {
		try {
			Class.forName("org.apache.derby.iapi.jdbc.AutoloadedDriver");
			DriverManager.registerDriver(new DB2Driver());
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		// This stub opens an embedded Derby database named by the rest of the URL, whereas the JCC
		// driver connects to a DB2 server.
		Connection derby = DriverManager.getConnection("jdbc:derby:" + url.substring(PREFIX.length()), info);
		return (Connection) Proxy.newProxyInstance(DB2Driver.class.getClassLoader(),
				new Class<?>[] {DB2Connection.class, PDQConnection.class}, new ConnectionHandler(derby));
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	/**
	 * The driver version is fixed at 3.50 here, whereas the JCC driver reports its own release.
	 */
	public int getMajorVersion() {
		return 3;
	}

	public int getMinorVersion() {
		return 50;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	static Object invoke(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static class ConnectionHandler implements InvocationHandler {
		private static final Pattern COMMENT = Pattern.compile("COMMENT ON PACKAGE \"(.*)\"\\.\"(.*)\"( VERSION \".*\")? IS '(.*)'");
		private final Connection derby_;
		private final DB2SystemMonitor monitor_ = new DB2SystemMonitor();
		private PDQConnectionCallback callback_;

		ConnectionHandler(Connection derby) {
			derby_ = derby;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (name.equals("registerConnectionCallback")) {
				callback_ = (PDQConnectionCallback) args[0];
				return null;
			} else if (name.equals("deregisterConnectionCallback")) {
				callback_ = null;
				return null;
			} else if (name.equals("getDB2SystemMonitor")) {
				return monitor_;
			} else if (name.equals("getMetaData")) {
				return metaData(derby_.getMetaData());
			} else if (name.startsWith("preparePDQStatic")) {
				// The bind is checked only against the rows that DB2Binder wrote to
				// PDQSTUB.PACKAGES, not against a server catalog, with the isolation number
				// args[7] appended to the package name.
				checkBound((Object[]) args[8], (String) args[2] + args[7], (Integer) args[1], (byte[]) args[3]);
				boolean generatedKeys = !name.contains("Call") && Boolean.TRUE.equals(((Object[]) args[8])[8]);
				// When generated keys are asked for, the result set type, concurrency and
				// holdability in args[4] to args[6] are ignored.
				PreparedStatement statement = name.contains("Call")
						? derby_.prepareCall((String) args[0], (Integer) args[4], (Integer) args[5], (Integer) args[6])
						: generatedKeys ? derby_.prepareStatement((String) args[0], Statement.RETURN_GENERATED_KEYS)
						: derby_.prepareStatement((String) args[0], (Integer) args[4], (Integer) args[5], (Integer) args[6]);
				return statement(statement, generatedKeys);
			} else if (name.startsWith("prepare")) {
				PDQConnectionCallback callback = callback_ != null ? callback_ : PDQCallbackRegistry.globalCallback_;
				if (callback != null) {
					Class<?>[] types = new Class<?>[args.length + 1];
					Object[] callbackArgs = new Object[args.length + 1];
					types[0] = PDQConnection.class;
					callbackArgs[0] = proxy;
					System.arraycopy(method.getParameterTypes(), 0, types, 1, args.length);
					System.arraycopy(args, 0, callbackArgs, 1, args.length);
					Object statement = DB2Driver.invoke(callback, PDQConnectionCallback.class.getMethod(name, types), callbackArgs);
					if (statement != null)
						return statement;
				}
				return statement((PreparedStatement) DB2Driver.invoke(derby_, method, args), false);
			} else if (name.equals("createStatement") && args == null) {
				final Statement statement = derby_.createStatement();
				return Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class<?>[] {Statement.class}, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Throwable {
						Matcher comment = a == null ? null : COMMENT.matcher(String.valueOf(a[0]));
						// COMMENT ON PACKAGE never reaches Derby here: it only sets the COMMENT
						// column of the stored package rows and reports 0.
						if (m.getName().equals("executeUpdate") && comment.matches())
							return commentOnPackage(comment.group(1), comment.group(2), comment.group(4));
						return DB2Driver.invoke(statement, m, a);
					}
				});
			}
			return DB2Driver.invoke(derby_, method, args);
		}

		// the packages bound by DB2Binder, in the table PDQSTUB.PACKAGES of the Derby database
		private void checkBound(Object[] inputArray, String packageName, int section, byte[] token) throws SQLException {
			try (PreparedStatement select = derby_.prepareStatement(
					"SELECT TOKEN FROM PDQSTUB.PACKAGES WHERE COLLECTION = ? AND NAME = ? AND SECTION = ?")) {
				select.setString(1, (String) inputArray[1]);
				select.setString(2, packageName);
				select.setInt(3, section);
				ResultSet bound = select.executeQuery();
				if (!bound.next())
					throw new SQLException("Section " + section + " of package " + inputArray[1] + "." + packageName + " is not bound", "51002", -805);
				if (!bound.getString(1).equals(DB2Binder.hex(token)))
					throw new SQLException("The consistency token of package " + inputArray[1] + "." + packageName
							+ " does not match the program's", "51003", -818);
			} catch (SQLException e) {
				if ("42Y07".equals(e.getSQLState()))
					throw new SQLException("No package is bound in this database", "51002", -805);
				throw e;
			}
		}

		private int commentOnPackage(String collection, String packageName, String comment) throws SQLException {
			try (PreparedStatement update = derby_.prepareStatement("UPDATE PDQSTUB.PACKAGES SET COMMENT = ? WHERE COLLECTION = ? AND NAME = ?")) {
				update.setString(1, comment.replace("''", "'"));
				update.setString(2, collection);
				update.setString(3, packageName);
				update.executeUpdate();
				return 0;
			}
		}

		private static DatabaseMetaData metaData(final DatabaseMetaData derby) {
			return (DatabaseMetaData) Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class<?>[] {DatabaseMetaData.class},
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							switch (method.getName()) {
								// The product name and version are fixed, whatever the database,
								// whereas the JCC driver reports those of the server it is
								// connected to.
								case "getDatabaseProductName": return "DB2/LINUX";
								case "getDatabaseProductVersion": return "SQL09050";
								case "getDatabaseMajorVersion": return 9;
								case "getDatabaseMinorVersion": return 5;
								default: return DB2Driver.invoke(derby, method, args);
							}
						}
					});
		}

		// A statement that describes its result columns, and whose executeQuery returns the
		// generated keys when it was prepared for them.
		private static Object statement(final PreparedStatement derby, final boolean generatedKeys) {
			Class<?>[] types = derby instanceof CallableStatement ? new Class<?>[] {CallableStatement.class, DB2PreparedStatement.class}
					: new Class<?>[] {DB2PreparedStatement.class};
			return Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), types, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					String name = method.getName();
					if (name.equals("getResultSetColumnMetaData"))
						return columnMetaData(derby.getMetaData());
					if (generatedKeys && name.equals("executeQuery") && args == null) {
						derby.executeUpdate();
						return derby.getGeneratedKeys();
					}
					if (generatedKeys && name.equals("getUpdateCount"))
						return -1; // as after any query
					return DB2Driver.invoke(derby, method, args);
				}
			});
		}

		private static SQLJColumnMetaData columnMetaData(ResultSetMetaData metaData) throws SQLException {
			SQLJColumnMetaData columns = new SQLJColumnMetaData(metaData == null ? 0 : metaData.getColumnCount());
			for (int i = 0; i < columns.columns; i++) {
				columns.sqlTypes[i] = metaData.getColumnType(i + 1);
				columns.sqlPrecisions[i] = metaData.getPrecision(i + 1);
				columns.sqlScales[i] = metaData.getScale(i + 1);
				columns.sqlLengths[i] = metaData.getColumnDisplaySize(i + 1);
				columns.nullables[i] = metaData.isNullable(i + 1) != ResultSetMetaData.columnNoNulls;
				columns.sqlNames[i] = metaData.getColumnName(i + 1);
				int type = columns.sqlTypes[i];
				// The CCSID is fixed at 1208 for character columns and 0 for all others, not read
				// from the database.
				columns.sqlCcsids[i] = type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.CLOB ? 1208 : 0;
			}
			return columns;
		}
	}
}
