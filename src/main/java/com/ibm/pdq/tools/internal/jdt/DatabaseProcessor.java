/*
 * Collects database metadata for each method described by a ClassInfo, so later generation steps
 * know the column and parameter types. The constructor chooses a connection. For
 * query-over-collection generation it uses a helper connection. Otherwise it uses the caller's
 * connection, or opens one from the driver, url, user and password properties, with the driver
 * loaded from the user classpath. processInfo first sets the static-artifacts flag from the
 * product version string, then sets the collection and root package name. It then prepares each
 * method's SQL and copies the result-set and parameter metadata into that MethodInfo.
 */
package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.runtime.internal.db.QueryOveryCollectionConnectionHelper;
import com.ibm.pdq.runtime.internal.qoc.QocJdtResultSetMetaDataForJavaTypeImpl;
import com.ibm.pdq.runtime.statement.SqlStatementType;
import com.ibm.pdq.tools.exception.GenerationException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class DatabaseProcessor {

	private ClassInfo classInfo_;
	private Connection connection_;
	private Properties properties_;
	/**
	 * Built lazily by getClassLoaderForDriver on first use and reused afterwards.
	 */
	private ClassLoader classLoader_;
	private Driver databaseDriver_;
	private boolean ownConnection_; // opened here, so closed here

	public DatabaseProcessor(ClassInfo classInfo, Properties generationProperties,
			Connection connection) {
		classInfo_ = classInfo;
		properties_ = generationProperties;

		if (classInfo_.isGenerateForQOC()) {
			connection_ = getConnectionForQoc();
		} else {
			if (connection == null)
				connection_ = getConnection();
			else
				connection_ = connection;
		}
		// Compares references, so this is true for the QOC helper connection and for one opened by
		// getConnection, but false for a caller-supplied connection, which is left open.
		ownConnection_ = connection_ != connection;

	}

	/**
	 * The static-artifacts flag must be set before any method is processed, because
	 * processResultSetMetadata reads it. The finally block closes an owned connection even when a
	 * GenerationException escapes. Close failures are swallowed so they never replace the original
	 * exception.
	 */
	public void processInfo() {
		try {
			classInfo_.setGenerateStaticArtifacts(checkIfConnectedToDb2(connection_));
			getInformationForStaticArtifacts(connection_);
			List<MethodInfo> methods = classInfo_.getListOfMethods();
			for (MethodInfo methodInfo : methods) {
				processMethod(methodInfo);
			}
		} finally {
			try {
				if (ownConnection_)
					connection_.close();
			} catch (SQLException e) {
				// We do not want to throw here
			}
		}
	}

	/**
	 * Any SQLException is wrapped in a GenerationException that keeps the driver's message and
	 * cause.
	 */
	private Connection getConnectionForQoc() {
		try {
			return QueryOveryCollectionConnectionHelper
					.getConnection("com.ibm.pdq.runtime.internal.qoc.QocJDTTableMapping");
		} catch (SQLException e) {
			throw new GenerationException("Unable to obtain a connection. Reason: " + e.getMessage(), e,
					null, null);
		}
	}

	private void processMethod(MethodInfo methodInfo) {
		String sql = methodInfo.getProcessedSql();

		if (classInfo_.isGenerateForQOC()) {
			// Runs before the statement is prepared, so the static field points at the current
			// method while its metadata is built.
			setMethodInfoOnQocJdtResultSetMetaData(methodInfo);
		}

		// The statement is closed in the finally block even when reading its metadata throws.
		PreparedStatement pstmt = getPreparedStatement(sql, connection_, methodInfo);
		try {
			// Result-set metadata is read first because addDB2ResultSetMetaData writes CCSIDs into
			// the result info that this step creates.
			processResultSetMetadata(methodInfo, pstmt);
			processParameterMetadata(methodInfo, pstmt);
		} finally {
			closePreparedStatement(pstmt);
		}
	}

	private void closePreparedStatement(PreparedStatement pstmt) {
		try {
			if (pstmt != null)
				pstmt.close();
		} catch (SQLException e) {
			// We do not want to throw here
		}

	}

	private void setMethodInfoOnQocJdtResultSetMetaData(MethodInfo methodInfo) {
		// Assigns a static field, so the value is shared across all instances and is overwritten
		// for each method in turn.
		QocJdtResultSetMetaDataForJavaTypeImpl.methodInfo_ = methodInfo;
	}

	/**
	 * Uses reflection to read the column CCSIDs from the driver's statement implementation.
	 * 
	 * @param rsmd
	 */
	private void addDB2ResultSetMetaData(ResultSetMetaData rsmd, MethodInfo methodInfo,
			PreparedStatement pstmt) {
		try {
			// getMethod finds only a public method with this name and no parameters on the
			// driver's runtime statement class. If the driver lacks it, NoSuchMethodException is
			// thrown.
			Method m = pstmt.getClass().getMethod("getResultSetColumnMetaData");

			Object sqljColMetaData = m.invoke(pstmt);

			// getDeclaredField searches only the exact runtime class, not its superclasses.
			// Without setAccessible, f.get throws IllegalAccessException for a field it cannot
			// access.
			Field f = sqljColMetaData.getClass().getDeclaredField("sqlCcsids");
			int[] sqlCcsids = (int[]) f.get(sqljColMetaData);
			// Relies on processResultSetMetadata having just stored the result info for this
			// method.
			methodInfo.getResultMetaDataInfo().setSqlCcsid(sqlCcsids);
		} catch (InvocationTargetException ex) {
			// Each reflection failure is turned into a GenerationException that names the method,
			// but only while static artifacts are being generated.
			if (classInfo_.isGenerateStaticArtifacts())
				throw new GenerationException("Failed to obtain the SQLJColumnMetaData "
						+ ex.getMessage(), ex, null, methodInfo);
		} catch (IllegalAccessException ex) {
			if (classInfo_.isGenerateStaticArtifacts())
				throw new GenerationException("Failed to obtain the SQLJColumnMetaData "
						+ ex.getMessage(), ex, null, methodInfo);
		} catch (NoSuchFieldException ex) {
			if (classInfo_.isGenerateStaticArtifacts())
				throw new GenerationException("Failed to obtain the SQLJColumnMetaData "
						+ ex.getMessage(), ex, null, methodInfo);
		} catch (NoSuchMethodException ex) {
			if (classInfo_.isGenerateStaticArtifacts())
				throw new GenerationException("Failed to obtain the SQLJColumnMetaData "
						+ ex.getMessage(), ex, null, methodInfo);
		}
	}

	private void processResultSetMetadata(MethodInfo methodInfo, PreparedStatement pstmt) {
		try {

			ResultSetMetaData rsmd = pstmt.getMetaData();

			// When the metadata is null or has no columns, the method's result info is left unset.
			if (rsmd != null && rsmd.getColumnCount() > 0) {
				int columnCount = rsmd.getColumnCount();
				MetaDataInfo resultSetMetadataInfo = new MetaDataInfo(columnCount);

				for (int i = 0; i < columnCount; i++) {
					// JDBC columns are 1-based and the arrays are 0-based. With three columns,
					// columns 1 to 3 fill slots 0 to 2. Column names are lowercased.
					resultSetMetadataInfo.getFieldNames()[i] = rsmd.getColumnName(i + 1)
							.toLowerCase();
					resultSetMetadataInfo.getSqlPrecision()[i] = rsmd.getPrecision(i + 1);
					resultSetMetadataInfo.getSqlType()[i] = rsmd.getColumnType(i + 1);
					resultSetMetadataInfo.getSqlScale()[i] = rsmd.getScale(i + 1);
					resultSetMetadataInfo.getParameterTypeName()[i] = rsmd.getColumnTypeName(i + 1);
					String tableName = rsmd.getTableName(i + 1);
					// A null table name leaves that slot at the default MetaDataInfo gives it.
					if (null != tableName)
						resultSetMetadataInfo.getTableNames()[i] = tableName.toLowerCase();
				}
				methodInfo.setResultMetaDataInfo(resultSetMetadataInfo);

				if (classInfo_.isGenerateStaticArtifacts()) {
					addDB2ResultSetMetaData(rsmd, methodInfo, pstmt);
				}
			}

		} catch (SQLException e) {
			throw new GenerationException("Unable to obtain metadata " + e.getMessage(), e, null,
					methodInfo);

		}

	}

	private void processParameterMetadata(MethodInfo methodInfo, PreparedStatement pstmt) {
		try {
			ParameterMetaData pmd = pstmt.getParameterMetaData();
			// With no parameters, the parameter info is left unset, so callers must handle its
			// absence.
			if (pmd != null && pmd.getParameterCount() > 0) {
				int columnCount = pmd.getParameterCount();
				MetaDataInfo parameterMetaDataInfo = new MetaDataInfo(columnCount);

				for (int i = 0; i < columnCount; i++) {
					// Uses the same 1-based to 0-based index shift as the result columns.
					parameterMetaDataInfo.getSqlPrecision()[i] = pmd.getPrecision(i + 1);
					parameterMetaDataInfo.getSqlScale()[i] = pmd.getScale(i + 1);
					parameterMetaDataInfo.getSqlType()[i] = pmd.getParameterType(i + 1);
					parameterMetaDataInfo.getSqlParmMode()[i] = pmd.getParameterMode(i + 1);
					parameterMetaDataInfo.getParameterTypeName()[i] = pmd.getParameterTypeName(i + 1);
				}
				methodInfo.setParameterMetaDataInfo(parameterMetaDataInfo);
			}
		} catch (SQLException e) {
			throw new GenerationException("Unable to obtain metadata " + e.getMessage(), e, null,
					methodInfo);
		}

	}

	private Connection getConnection() {

		Connection connection = null;

		// Used only for the elapsed time printed after the connection is made.
		long startTime = System.currentTimeMillis();

		// Will prepare for the connection
		String username = properties_.getProperty("user");
		String password = properties_.getProperty("password");
		String driverName = properties_.getProperty("driverName");
		String url = properties_.getProperty("url");
		// All four properties must be present and non-empty. A missing or empty one stops
		// generation before any driver is loaded.
		if (null == username || 1 > username.length() || null == password || 1 > password.length()
				|| null == driverName || 1 > driverName.length() || null == url || 1 > url.length()) {
			throw new GenerationException(
					"In order to make a JDBC connection, the name of the JDBC driver, the"
							+ " URL for the database, a database username, and the password associated"
							+ " with the username are required.  ", null, null, null);
		}

		// Now make the driver instance.
		try {
			// Loads and initializes the driver class through the userClasspath loader, then
			// instantiates it directly. This way the driver need not be on the tool's own
			// classpath.
			databaseDriver_ = (Driver) Class.forName(driverName, true, getClassLoaderForDriver()).newInstance();
		} catch (ClassNotFoundException e) {

			// If the JDBC driver class is not available in the user driver
			// classpath location,
			// or if the driver class has not been previously loaded in this
			// environment,
			// then exit.
			throw new GenerationException(
					"Unable to load the JDBC driver class '" + driverName + "'.  ", e, null, null);

		} catch (InstantiationException e) {

			throw new GenerationException(
					"Unable to create an instance of the JDBC driver '" + driverName + "'.  ", e,
					null, null);
		} catch (IllegalAccessException e) {
			throw new GenerationException(
					"Unable to invoke the no-argument constructor of the JDBC driver class '"
							+ driverName + "'.  ", e, null, null);
		}

		// Get the connection.
		Properties jdbcProperties = new Properties();
		jdbcProperties.put("user", username);
		jdbcProperties.put("password", password);

		try {
			// Under the JDBC Driver contract, connect returns null when the driver does not accept
			// the URL, which the check below reports.
			connection = databaseDriver_.connect(url, jdbcProperties);
		} catch (SQLException e) {
			throw new GenerationException("Unable to establish a connection with url <" + url
					+ ">, username <" + username + ">, and the supplied password.  ", e, null, null);
		}
		if (connection == null)
			throw new GenerationException("The JDBC driver '" + driverName + "' does not accept the url <" + url + ">.  ", null, null, null);
		long endTime = System.currentTimeMillis();
		System.out.println("Time to create connection " + (endTime - startTime));

		return connection;
	}

	// Obtains a PreparedStatement from the connection, requesting the auto-generated key columns
	// for INSERT and UPDATE statements when the input bean declares them.
	private PreparedStatement getPreparedStatement(String sql, Connection connection,
			MethodInfo methodInfo) {
		try {
			List<String> generatedKeys = null;
			if (methodInfo.hasAutoGeneratedKeys()
					&& (methodInfo.getSqlStatementType() == SqlStatementType.UPDATE || methodInfo
							.getSqlStatementType() == SqlStatementType.INSERT))
				generatedKeys = methodInfo.getInputBeanInfo().get(0)
						.getAutoGeneratedKeys();

			// A CALL always uses prepareCall. The key-column form is used only for a non-empty key
			// list.
			if (methodInfo.getSqlStatementType() == SqlStatementType.CALL)
				return connection.prepareCall(sql);
			else if (generatedKeys != null && generatedKeys.size() > 0)
				// Convert array list to array
				return connection.prepareStatement(sql, generatedKeys.toArray(new String[generatedKeys
						.size()]));
			else
				return connection.prepareStatement(sql);
		} catch (SQLException e) {
			throw new GenerationException(
					"Unable to obtain PreparedStatement to retrive metadata " + e.getMessage(), e,
					null, methodInfo);
		}

	}

	private ClassLoader getClassLoaderForDriver() throws GenerationException {

		// The loader is created once. Later calls return the cached instance even if the
		// properties have changed.
		if (classLoader_ == null) {
			String driverPath = properties_.getProperty("userClasspath");

			if (driverPath == null) {
				throw new GenerationException("User Classpath was not specified for JDBC driver: "
						+ properties_.getProperty("userClasspath"), null, null, null);
			}

			ArrayList<URL> array = new ArrayList<URL>();

			URL url = null;

			try {
				// Splits on the platform path separator. On Unix, "a.jar:lib" yields two file
				// URLs.
				StringTokenizer strtok = new StringTokenizer(driverPath, File.pathSeparator);

				while (strtok.hasMoreTokens()) {
					url = (new File(strtok.nextToken())).toURL();
					array.add(url);
				}
			} catch (MalformedURLException me) {
				throw new GenerationException(me.getMessage(), me, null, null);
			}

			URL[] driverURLs = array.toArray(new URL[array.size()]);
			// Parented to this class's loader, so classes not found on the driver path are still
			// resolved from the tool's own classpath.
			classLoader_ = new URLClassLoader(driverURLs, this.getClass().getClassLoader());
		}
		return classLoader_;

	}

	private boolean checkIfConnectedToDb2(Connection connection) {
		try {
			String databaseVersion = connection.getMetaData().getDatabaseProductVersion();

			// A product version starting with "DSN" or "SQL" counts as DB2. Any SQLException
			// counts as not DB2.
			if (databaseVersion.startsWith("DSN") || databaseVersion.startsWith("SQL")) {
				return true;
			}
		} catch (SQLException e) {
			return false;
		}
		return false;

	}

	/**
	 * If rootPkgName is passed in grab or else compute based on length of class name.
	 */
	private void getInformationForStaticArtifacts(Connection connection) {
		// When the "collection" property is absent, the collection name defaults to "NULLID".
		classInfo_.setCollectionName((properties_.get("collection")) != null ? (String) properties_
				.get("collection") : "NULLID");

		String rootPackageName = ((String) properties_.get("rootPkgName"));

		if (rootPackageName == null) {
			// Stays 7 unless the version check below succeeds, including when reading the metadata
			// fails.
			int maxRootPkgLen = 7;
			try {
				DatabaseMetaData dbmd = connection.getMetaData();
				String databaseVersion = dbmd.getDatabaseProductVersion();
				int majorVersion = dbmd.getDatabaseMajorVersion();
				int minorVersion = dbmd.getDatabaseMinorVersion();

				// Newer DB2 servers allow a root package name of up to 127 characters
				if ((databaseVersion.startsWith("SQL") && greaterThanOrEqualTo(9, 4, majorVersion,
						minorVersion))
						|| (databaseVersion.startsWith("DSN") && greaterThanOrEqualTo(8, 4,
								majorVersion, minorVersion))) {
					// For example, a "SQL" server at version 9.4 or later, or a "DSN" server at
					// 8.4 or later, gets the 127-character limit.
					maxRootPkgLen = 127;
				}
			} catch (SQLException e) {
				// Will take the max root pkg len as 7 in error case
			}

			// Falls back to the type name truncated to the limit. With a limit of 7,
			// "EmployeeData" becomes "Employe".
			rootPackageName = classInfo_.getTypeName();
			if (rootPackageName.length() > maxRootPkgLen) {
				rootPackageName = rootPackageName.substring(0, maxRootPkgLen);
			}
		}
		classInfo_.setRootPkgName(rootPackageName);
		// Records the wall-clock time at which the static-artifact information was set.
		classInfo_.setTimeStamp(System.currentTimeMillis());

	}

	public boolean greaterThanOrEqualTo(int baseVersionLevel, int baseReleaseLevel,
			int actualVersionLevel, int actualReleaseLevel) {

		// Compares the version first, then the release. With base 9.4, an actual 10.0 passes on
		// version alone, 9.4 and 9.5 pass on release, and 9.3 fails.
		if (actualVersionLevel > baseVersionLevel)
			return true;
		else if (actualVersionLevel == baseVersionLevel && actualReleaseLevel >= baseReleaseLevel)
			return true;
		else
			return false;

	}

}
