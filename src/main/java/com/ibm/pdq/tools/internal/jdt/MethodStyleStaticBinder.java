/*
 * Binds DB2 packages for generated implementation classes. For each class named, reflection loads
 * the class, reads its static StatementDescriptor fields and fills instance arrays that share one
 * index per statement: SQL text, parameter types, precisions and scales, section numbers and
 * result-set column metadata. processBindStatements then turns each statement into bind text plus
 * a host-variable layout, parses the bind option string into Properties, and calls
 * DB2Binder.bindPackage once, or once per isolation level 1 to 4. setupBindOptions writes back
 * into this binder's collection, version and option flags, so it must run after runBind has filled
 * the package fields and before the bind loop reads them. All of a class's packages are committed
 * together or rolled back together.
 */
package com.ibm.pdq.tools.internal.jdt;

import com.ibm.db2.jcc.DB2Binder;
import com.ibm.db2.jcc.DB2Connection;
import com.ibm.db2.jcc.SQLJColumnMetaData;
import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.internal.db.StatementDescriptorImpl;
import com.ibm.pdq.runtime.internal.parser.EscapeLexer;
import com.ibm.pdq.runtime.statement.SqlStatementType;
import com.ibm.pdq.runtime.statement.StatementDescriptor;
import com.ibm.pdq.tools.DataVersion;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the state of a bind run; every per-statement array is rebuilt for each implementation
 * class, so the instance is not meant to serve two runs at once.
 */
public class MethodStyleStaticBinder {

	/**
	 * Taken from the first statement descriptor and passed to every bindPackage call for the
	 * class.
	 */
	private byte[] consistencyToken_;	
	/**
	 * Set only by the VERSION bind option; when null, the package comment is written without a
	 * VERSION clause.
	 */
	private String pkgVersion_; 
	/**
	 * Base package name; the isolation level digit is appended to it to form pkgName_.
	 */
	private String rootPkgName_;
	/**
	 * Filled from the first descriptor in runBind, but a COLLECTION bind option overrides it
	 * because setupBindOptions runs afterwards.
	 */
	private String collectionName_;
	/**
	 * Index j here lines up with index j in the SQL, parameter, section and metadata arrays below.
	 */
	private StatementDescriptorImpl[] statementDescriptorArray_;
	/**
	 * Processed SQL per statement, as returned by the descriptor.
	 */
	private String[] sqlStmtArray_;
	private int[][] sqlInputParamTypeArray_;// java.sql.Types per statement and parameter index
	private int[][] sqlInputParamPrecisionArray_;// precision per statement and parameter index
	private int[][] sqlInputParamScalesArray_;// scale per statement and parameter index
	/**
	 * Final bind text per statement, produced by the build*Entry methods.
	 */
	private String[] bindStatements_;
	/**
	 * Section number per statement; also used in the generated cursor name DB2JCCCURSOR<section>.
	 */
	private int[] bindSectionNum_;
	/**
	 * Per statement, two slots per host variable (value, then null indicator), plus one trailing
	 * row-count slot for multi-row INSERT or MERGE.
	 */
	private SQLJColumnMetaData[] hostVariableInfo_;	
	/**
	 * Stays null for a statement with no result columns; a single-row query needs it non-null.
	 */
	private SQLJColumnMetaData[] resultSetMetaData_;
	/**
	 * Recomputed before each bindPackage call and read by tryCommentOnPackage, so the comment
	 * names the package just bound.
	 */
	private String pkgName_;	
	/**
	 * Fallback bind option string, used when props is null or has no bindOptions entry.
	 */
	private String bindOptionStr_;
	/**
	 * Product version string; its SQL or DSN prefix selects the LUW or z/OS feature checks.
	 */
	private String databaseVersion_ = null;    
	private Integer databaseVersionLevel_ = null;
	private Integer databaseReleaseLevel_ = null; //The values of these fields are initialized in this#MethodStyleStaticBinder.runBind
	/**
	 * The character at index 7 of the product version string, compared as a char by the
	 * productLevel methods.
	 */
	private char modificationLevel_;
	
	/**
	 * Only ever cleared, never set back to true, so once a database disables it, it stays false
	 * for this instance.
	 */
	boolean supportsCommentOnPackage_ = true;
	/**
	 * Only ever set to true; it enables the multi-row INSERT and MERGE rewrite in
	 * buildNonCursorEntry.
	 */
	boolean supportsMRI_ = false;
	
	// Record which bind options were given explicitly
	private boolean isolationSet_ = false;
	/**
	 * These flags are set by setupBindOptions when the option appears in the string; the shown
	 * code sets them only to true.
	 */
	private boolean staticReadOnlySet_ = false;
	private boolean bindObjectExistenceSet_ = false;
	private boolean dbprotocolSet_ = false;
	private boolean queryBlockProtocolSet_ = false;

	private static final String productName = "pureQuery";
	/**
	 * Matched with startsWith against the product version string.
	 */
	private static final String db2ForZosString = "DSN";
	private static final String db2ForLUWString = "SQL";

	// Field Names 
	private static final String FIELD_STMT_DESC = "statementDescriptor";


	// constructor
	public MethodStyleStaticBinder()
	{		
	}	

	/**
	 * For each class name in turn: load the class, check its generator version, get a connection,
	 * read the database level, read the descriptors, build the arrays and bind. Any failure before
	 * binding closes a connection the binder opened itself and is rethrown as
	 * DataRuntimeException, which stops the remaining classes.
	 */
	public void runBind(String toolsVersion, Properties props, ClassLoader classLoader, Connection conn, String... implClassNames) {
		// Runs once, before any class is loaded; a tools version that differs from the runtime
		// version stops the whole run.
		checkCompatibleRuntimeVersion(toolsVersion);

		DB2Connection bindConn = null;
		Class cls = null;
		// Reused across classes and cleared at the end of each successful iteration, so one
		// class's descriptors never mix with the next.
		ArrayList<StatementDescriptorImpl> stmtDescList = new ArrayList<StatementDescriptorImpl>();
		
		// each implementation class is bound in turn
		// props is common set of properties to be used for all packages
		for (String element : implClassNames) {
			try {
				// Passing true initializes the class, which runs its static initializers so the
				// descriptor fields read below hold values.
				if (classLoader != null) {
					cls = Class.forName(element, true, classLoader);
				} else {
					cls = Class.forName(element);
				}
				// Reads the public static generatorVersion field; if it is missing,
				// NoSuchFieldException is wrapped by the catch below.
				String generatorNameAndVersion = getGeneratorVersionFromImpl(cls);
				checkCompatibleGeneratorVersion(toolsVersion, generatorNameAndVersion);

				
				// No Matter what Bind Type a connection should be available
				if (props == null && conn == null)
					throw new DataRuntimeException("Binder properties and Connection are null. Cannot pass null properties and null Connecion...");
				else if (conn == null) // Getting Static Bind Connection from the properties
					bindConn = (DB2Connection)getConnection(props);
				else // Getting User Application Connection/DS Connection
				{					
					// Committing the caller's open work first means the later rollback on a bind
					// failure can only undo bind work, not the caller's pending changes.
					conn.commit();
					bindConn = (DB2Connection)conn;			
				}
				
			    // Version, major and minor levels are stored in fields because
			    // productLevelLessThan and productLevelGreaterThanOrEqualTo read them; both need
			    // these set first.
			    DatabaseMetaData dbmd = bindConn.getMetaData();
			    databaseVersion_ = dbmd.getDatabaseProductVersion();
			    databaseVersionLevel_ = dbmd.getDatabaseMajorVersion();
			    databaseReleaseLevel_= dbmd.getDatabaseMinorVersion();
			    
			    // The modification level is the eighth character of the product version
			    modificationLevel_ = databaseVersion_.substring(7,8).charAt(0);

				//=================================================================================================
				//  ***** BIND CONN SET-UP ****** 
				//=================================================================================================
				bindConn.setAutoCommit(false);
				
				// SQL indicates DB2 for LUW, DSN indicates DB2 for z/OS
				boolean databaseSupportsBinaryTypes = true; 
				// Binary parameter and column types are disabled on LUW and on z/OS below 9.1 mod
				// '5'; for example z/OS 9.1 with mod '4' is lower, so binary types become VARCHAR.
				if (databaseVersion_.startsWith(db2ForLUWString)
						|| (databaseVersion_.startsWith(db2ForZosString) && productLevelLessThan(9, 1, '5')))
				{
					databaseSupportsBinaryTypes = false;
				}

				// Verify if the target database supports comment on package.
				if ( (databaseVersion_.startsWith(db2ForLUWString) && !productLevelGreaterThanOrEqualTo(8,1,'0')) ||
						(databaseVersion_.startsWith(db2ForZosString) && productLevelLessThan(8,1,'5')))
				{	
					supportsCommentOnPackage_ = false;
				}
				// Multi-row insert is used on DB2 for z/OS 8.1 mod 5 and above
				if (databaseVersion_.startsWith(db2ForZosString) &&
						productLevelGreaterThanOrEqualTo(8,1,'5'))
					supportsMRI_ = true ;
							
				// getDeclaredFields returns private fields too and gives them in no particular
				// order, so which descriptor counts as first below is not fixed.
				Field[] fields = cls.getDeclaredFields();				
				for (Field field: fields) {
					// Matches any field whose declared type is StatementDescriptor or a subtype.
					if(StatementDescriptor.class.isAssignableFrom(field.getType())) // for each StatementDescriptor field
					{
						// For a static field the argument to get is ignored; a descriptor that is
						// not a StatementDescriptorImpl throws ClassCastException, which the catch
						// below wraps.
						StatementDescriptorImpl stmtDesc = (StatementDescriptorImpl)field.get(cls);
						
						// A null descriptor means its static initializer did not assign it;
						// binding stops rather than skipping it.
						if ( stmtDesc == null)
							throw new DataRuntimeException("Invalid generation For static Field " + FIELD_STMT_DESC + " is null");
						stmtDescList.add(stmtDesc);
					}
				}
				
				// A class with no descriptor fields is rejected, since there would be nothing to
				// bind.
				if (stmtDescList == null || stmtDescList.size() == 0)
					throw new DataRuntimeException("Invalid generation: StatementDescriptor Array is null ");	
				
				// Package-level values come from the first descriptor only.
				StatementDescriptorImpl descriptor = stmtDescList.get(0);
				consistencyToken_ = descriptor.getConsistencyToken();
				rootPkgName_ = descriptor.getPackageName();
				collectionName_ = descriptor.getCollection();

				// The array's length sets the size of every per-statement array built below.
				statementDescriptorArray_ = new StatementDescriptorImpl[stmtDescList.size()];
				stmtDescList.toArray(statementDescriptorArray_);
				
				//=================================================================================================
				//  ***** BIND STMT Process ****** 
				//=================================================================================================

				this.sqlStmtArray_ = new String[statementDescriptorArray_.length];
				// Rows stay null for a statement without parameter metadata; the build*Entry
				// methods read a null row as zero input host variables.
				this.sqlInputParamTypeArray_ = new int[statementDescriptorArray_.length][];
				this.sqlInputParamPrecisionArray_ = new int[statementDescriptorArray_.length][];
				this.sqlInputParamScalesArray_ = new int[statementDescriptorArray_.length][];
				
				this.bindSectionNum_ = new int[statementDescriptorArray_.length];
				this.resultSetMetaData_ = new SQLJColumnMetaData[statementDescriptorArray_.length];
				StatementDescriptorImpl stmtDescImpl = null;
				//Build arrays of input params and resultsets
				for (int j=0; j<statementDescriptorArray_.length; j++)  
				{
					stmtDescImpl = statementDescriptorArray_[j];
					// This text, not the raw SQL, is what the build*Entry methods rewrite into
					// bind text.
					sqlStmtArray_[j] = stmtDescImpl.getProcessedSql();
					// Parameter metadata may be null; it is only used when present.
					int[][] parameterMetaData = stmtDescImpl.getParameterMetaData();
					if (parameterMetaData != null)					
					{
						// Parameter metadata rows are types, then precisions, then scales, each
						// indexed by parameter position.
						sqlInputParamTypeArray_[j] = parameterMetaData[0];
						// Rewrites the type row in place when the database lacks binary types,
						// before setDB2SQLInputHostVarInfo maps the types.
						if (!databaseSupportsBinaryTypes) resetTypesToVarchar(sqlInputParamTypeArray_[j]);
						sqlInputParamPrecisionArray_[j] = parameterMetaData[1];
						sqlInputParamScalesArray_[j] = parameterMetaData[2];
					}
					// The section number pairs this statement with its slot in the bound package.
					bindSectionNum_[j] =stmtDescImpl.getSection();

					// ResultSet column metadata may be missing or hold a null types array, so test both.
					int[][] resultSetMetaData = stmtDescImpl.getResultSetMetaData();
					if ((resultSetMetaData != null) && (resultSetMetaData[0] != null))
					{
						// Zero columns also leaves the entry null, the same as missing metadata.
						int metadataSize = resultSetMetaData[0].length;
						if (metadataSize > 0)
						{
							// Result metadata rows are types, precisions, scales and CCSIDs, in
							// that order.
							resultSetMetaData_[j] = new SQLJColumnMetaData(metadataSize);
							resultSetMetaData_[j].sqlTypes = resultSetMetaData[0];
							resultSetMetaData_[j].sqlPrecisions = resultSetMetaData[1];
							resultSetMetaData_[j].sqlScales = resultSetMetaData[2];
							resultSetMetaData_[j].sqlCcsids = resultSetMetaData[3];
							// Converts the driver types to DB2 type codes in place, so
							// setDB2SQLOutputHostVarInfo later reads DB2 codes.
							convertTypesToDB2Types(resultSetMetaData_[j], databaseSupportsBinaryTypes);
						}
					}
				}// end of building arrays
				// Emptied so the next class starts with no descriptors from this one.
				stmtDescList.clear();
			}// end of try
			catch(Exception ex)
			{		
				// The connection is closed only when the binder opened it from props, meaning conn
				// was null; a caller's connection stays open.
				closeQuietly(bindConn, conn == null);
				// Any checked or runtime failure above reaches the caller in this one wrapped
				// form, with the original as its cause.
				throw new DataRuntimeException(productName + " Binder Error: Caused By: " + ex.getClass() + " Message: " + ex.getMessage(), ex);
			}	
			
			
			// Called outside the try so its own errors are not wrapped twice; it closes the
			// connection itself on failure and on success.
			processBindStatements(props, element, bindConn, conn == null);
			
		}
		
	}

	/**
	 * getField sees only public fields, inherited ones included; the field is read as static,
	 * hence the null argument.
	 */
	public String getGeneratorVersionFromImpl(Class implClass) throws NoSuchFieldException, IllegalAccessException
	{	    
		Field field = implClass.getField("generatorVersion");
	    return (String)field.get(null);	    
	}
	/**
	 * Exact string match only; a null toolsVersion always fails.
	 */
	public void checkCompatibleRuntimeVersion(String toolsVersion) throws DataRuntimeException
	{
		String runtimeVersion = DataVersion.getDriverVersion();
		if (toolsVersion != null && toolsVersion.equals(runtimeVersion)) return;
		throw new DataRuntimeException("Runtime version " + runtimeVersion + " is incompatible with tools version " + toolsVersion);
	}

	/**
	 * Versions are compared part by part, major then minor then patch, and fail only when the
	 * tools are older. For example, tools 2.1.0 against generated 2.2.5 fails on minor 1 < 2,
	 * while tools 3.0 against 2.9.9 passes on major alone. Equal versions pass.
	 */
	public void checkCompatibleGeneratorVersion(String toolsVersion, String generatorNameAndVersion) throws DataRuntimeException
	{
		String generatorVersion = stripName(generatorNameAndVersion);
		int[] toolsVersionParts;
		int[] generatorVersionParts;
		try
		{
			toolsVersionParts = getVersionParts(toolsVersion);
			generatorVersionParts = getVersionParts(generatorVersion);
		}
		catch (NumberFormatException ex)
		{
			throw new DataRuntimeException("unable to determine generated code version " + generatorVersion + " and tools version " + toolsVersion + " compatibility", ex);
		}
		if (toolsVersionParts[0] < generatorVersionParts[0]) throw new DataRuntimeException("generated code version " + generatorVersion + " incompatible with tools version " + toolsVersion);
		if (toolsVersionParts[0] == generatorVersionParts[0])
		{
			if (toolsVersionParts[1] < generatorVersionParts[1]) throw new DataRuntimeException("generated code version " + generatorVersion + " incompatible with tools version " + toolsVersion);
			if (toolsVersionParts[1] == generatorVersionParts[1])
			{
				if (toolsVersionParts[2] < generatorVersionParts[2]) throw new DataRuntimeException("generated code version " + generatorVersion + " incompatible with tools version " + toolsVersion);
			}
		}
	}
	/**
	 * When the string starts with the product name, the first 10 characters (the name plus one
	 * separator) are dropped, so "pureQuery 2.1.3" gives "2.1.3"; a string that is exactly the
	 * name would make substring throw.
	 */
	private String stripName(String generatorNameAndVersion)
	{
		int startPos = 0;
		if (generatorNameAndVersion.indexOf("pureQuery") == 0)
		{
			startPos = 10;
		}
		return generatorNameAndVersion.substring(startPos);
	}
	/**
	 * Splits on dots and spaces and reads up to three numbers. Missing parts stay 0 and extra
	 * parts are ignored, so "2.1" gives {2, 1, 0}. A part that is not a number throws
	 * NumberFormatException, which checkCompatibleGeneratorVersion wraps.
	 */
	private int[] getVersionParts(String version) throws NumberFormatException
	{
		int[] parts = new int[] { 0, 0, 0 };
		StringTokenizer tokenizer = new StringTokenizer(version, ". ");
		if (tokenizer.hasMoreTokens()) parts[0] = Integer.valueOf(tokenizer.nextToken());
		if (tokenizer.hasMoreTokens()) parts[1] = Integer.valueOf(tokenizer.nextToken());
		if (tokenizer.hasMoreTokens()) parts[2] = Integer.valueOf(tokenizer.nextToken());
		return parts;
	}
	/**
	 * Changes the caller's array in place rather than returning a copy.
	 */
	private void resetTypesToVarchar(int[] types)
	{
		for (int i=0; i<types.length; i++)
			types[i] = PDQDB2Types.resetTypesToVarchar(types[i]);
		
	}
	/**
	 * Each column's precision is adjusted while its type is still the driver type, because the
	 * next step overwrites the type with a DB2 code. The loop runs to data.columns, which must not
	 * exceed the lengths of the type and precision arrays.
	 */
	private void convertTypesToDB2Types(SQLJColumnMetaData data, boolean databaseSupportsBinaryTypes)
	{
		int[] types = data.sqlTypes;
		int[] sqlPrecisions = data.sqlPrecisions;
		for (int i=0; i<data.columns; i++)
		{
			sqlPrecisions[i] = PDQDB2Types.setCorrectLengthBasedOnSqlType(types[i], sqlPrecisions[i]);
					
			String name = PDQDB2Types.mapDriverTypeToSqlTypeName(types[i]);
			types[i] = PDQDB2Types.mapSqlTypeNameToDB2Type(name,databaseSupportsBinaryTypes);
		}
	}	
	// closeConnection: the binder opened bindConn itself, so closes it; a caller's connection stays open
	private void processBindStatements(Properties props, String implClassName, DB2Connection bindConn, boolean closeConnection)
	{
		// Three stages follow, each with its own failure handling: build the bind entries, build
		// the bind Properties, then bind and commit.
		String bindOptionString = null;
		
		try
		{
			// Rebuilt for each class and sized to its statement count.
			bindStatements_ = new String[sqlStmtArray_.length];
			hostVariableInfo_ = new SQLJColumnMetaData[sqlStmtArray_.length];

			for (int i=0; i<sqlStmtArray_.length; i++) 
			{
				// Column names in the descriptor mean the statement returns auto-generated keys
				if ( statementDescriptorArray_[i].getColumnNames() != null)
					buildAutoGeneratedKeyEntry(i);
				else
				{
					// Statements starting with SELECT are bound as cursors
					Pattern SELECT_Pat = Pattern.compile("\\s*[Ss][Ee][Ll][Ee][Cc][Tt]\\s+\\S+");
					// lookingAt anchors at the start, so only text that begins, after optional
					// whitespace, with SELECT plus a space and a further token counts as a cursor;
					// for example " select * from t" matches, but "(SELECT ...)" does not.
					Matcher m = SELECT_Pat.matcher(sqlStmtArray_[i]);
					if(m.lookingAt())
						buildCursorEntry(i);
					else
						buildNonCursorEntry(i);
				}

			}//end of for
		}
		catch(Exception ex)
		{
				closeQuietly(bindConn, closeConnection);
				throw new DataRuntimeException(productName + " Binder Error: Error in building bind entries: " + ex.getMessage(), ex);
		}			
		
		Properties bindProps = null;		
		try
		{
			// A bindOptions entry in props takes precedence over bindOptionStr_.
			if (props == null || props.get("bindOptions") == null) 
				bindOptionString = bindOptionStr_;
			else
				bindOptionString = (String)props.get("bindOptions");

			// Besides returning Properties, this sets isolationSet_, pkgVersion_ and
			// collectionName_ on this binder, and those are read in the bind stage below.
			bindProps = setupBindOptions( bindOptionString, this);

	
		}
		catch(Exception ex)
		{
			closeQuietly(bindConn, closeConnection);
			throw new DataRuntimeException(productName + " Binder Error: " + " Error in Obtaining Bind Properties: " + ex.getMessage(), ex);
		}
		
		try
		{
			// One binder instance serves every package of this class.
			DB2Binder db2Binder = new DB2Binder();
			if (isIsolationSet())
			{
					// The isolationLevel property is the digit written by setupBindOptions; for
					// example ISOLATION CS yields "2", so the package is the root name followed by
					// 2.
					pkgName_ = rootPkgName_ + bindProps.getProperty("isolationLevel");
				
					db2Binder.bindPackage(collectionName_, pkgName_, consistencyToken_,
							pkgVersion_, bindProps, bindSectionNum_, bindStatements_, hostVariableInfo_, bindConn);
				
				
					tryCommentOnPackage(bindConn, implClassName);
					
				
			}
			else
			{
				// No isolation given: bind one package per isolation level
				final int MAX_BIND_ISOLATION_LEVELS = 4;
				// Without an explicit isolation, four packages are bound, levels 1 to 4; for
				// example root MYPKG yields MYPKG1 to MYPKG4. The same bindProps object is updated
				// for each pass.
				for (int isolationLevel=1; isolationLevel<=MAX_BIND_ISOLATION_LEVELS; isolationLevel++)
				{
								
					bindProps.put("isolationLevel", ""+isolationLevel);
					pkgName_ =  rootPkgName_ + isolationLevel;							
					
					db2Binder.bindPackage(collectionName_, pkgName_, consistencyToken_,
							pkgVersion_, bindProps, bindSectionNum_, bindStatements_, hostVariableInfo_, bindConn);
										
					tryCommentOnPackage(bindConn, implClassName);
					
				}
			}
			// One commit covers all packages bound for this class.
			bindConn.commit();
			if (closeConnection) bindConn.close();
			
			System.out.println("pureQuery Bind Completed Successfully For " + implClassName + "...");
		}
		
		catch(Exception ex)
		{
			// The message is kept before cleanup so the thrown error reports the bind failure.
			String message = ex.getMessage();
			try
			{
				// Undoes any package bound earlier in this class's loop, since autocommit was
				// turned off in runBind.
				bindConn.rollback();
				if (closeConnection) bindConn.close();
			}
			catch(SQLException s) {}

			throw new DataRuntimeException( productName + " Binder Error: " + " Error in Binding: " + message, ex);
		}
		   
	}	

	/**
	 * Closes only when close is true and the connection exists; a failure to close is dropped so
	 * the error already being thrown is what the caller sees.
	 */
	private static void closeQuietly(Connection connection, boolean close) {
		try {
			if (close && connection != null) connection.close();
		} catch (SQLException e) {
			// the error being reported matters more
		}
	}

	/**
	 * Statements that return generated keys are bound as a cursor over FINAL TABLE. For example,
	 * columns ID and TS at section 3 give "DECLARE DB2JCCCURSOR3 CURSOR FOR SELECT  ID,  TS FROM
	 * FINAL TABLE( " followed by the SQL and ") ". Only input host variables are described.
	 */
	private void buildAutoGeneratedKeyEntry(int i) {
	  int numInputHostVars = 0;
	  // ==========================  bindStatements ============================
	  	
	  final StringBuffer bindTextStr = new StringBuffer();
	  bindTextStr.append( "DECLARE DB2JCCCURSOR" + bindSectionNum_[i] + " CURSOR FOR SELECT "); 
	  for(int j=0; j < statementDescriptorArray_[i].getColumnNames().length ; j++)
	  {
	    bindTextStr.append(" " + statementDescriptorArray_[i].getColumnNames()[j]);
	    if(j < statementDescriptorArray_[i].getColumnNames().length -1)
	        bindTextStr.append(", ");
	  }
	  bindTextStr.append(" FROM FINAL TABLE( ");
	  
	  String tempSqlStr = sqlStmtArray_[i];
	  // Escape processing and the input count apply only when the statement has parameter
	  // metadata; otherwise the SQL is used as is with no host variables.
	  if(sqlInputParamTypeArray_[i] != null)
	  {
		// we don't need to do this if no parameters
		tempSqlStr = parseSQLForStaticExecution(sqlStmtArray_[i]);
		numInputHostVars = sqlInputParamTypeArray_[i].length;
	  }
	  bindTextStr.append(tempSqlStr);
	  bindTextStr.append(") ");
	  	
	  //hostVar array
	  SQLJColumnMetaData hostVar = new SQLJColumnMetaData(numInputHostVars * 2);

	  processInputHostVars(hostVar, numInputHostVars, i,0);
	  
      bindStatements_[i] = bindTextStr.toString();
      hostVariableInfo_[i] = hostVar;
    }

	/**
	 * The braces are stripped first, so the lexer works on the bare call text.
	 */
	private String parseSQLForStaticExecution(String sql) 
	{
		// Unwrap call escape syntax before the lexer handles the remaining escapes
		if ( sql.toUpperCase().indexOf("CALL") != -1 && sql.indexOf("{") != -1 )
		{
				sql = parseCall(sql);
		}
		// The lexer's output replaces the SQL that is bound.
		EscapeLexer lexer = new EscapeLexer(sql);
		sql = lexer.parseSQLTextForStaticExecution(sql);
		    
		return sql;
	}

	/**
	 * Builds the entry for statements that are neither SELECT cursors nor generated-key
	 * statements, rewriting INSERT and MERGE for multi-row execution when the database allows it.
	 */
	private void buildNonCursorEntry(int i) {
		int numInputHostVars = 0;
		String bindText = sqlStmtArray_[i];

		if (sqlInputParamTypeArray_[i] != null) {
			// we don't need to do this if no parameters
			bindText = parseSQLForStaticExecution(sqlStmtArray_[i]);
			numInputHostVars = sqlInputParamTypeArray_[i].length;
		}

		// hostVar array
		SQLJColumnMetaData hostVars = null;
		
		SqlStatementType statementType = statementDescriptorArray_[i].getSqlStatementType();

			// Multi-row form needs all three: database support, a descriptor with multi-row
			// parameters, and an INSERT or MERGE statement.
			if (supportsMRI_ && statementDescriptorArray_[i].hasMultiRowParameters()
					&& (statementType == SqlStatementType.INSERT || statementType == SqlStatementType.MERGE)) 
			{
				// :H names the extra row-count host variable, which always sits in the last slot.
				String multi_row_clause = " FOR :H ROWS ";
				String not_atomic_clause =  " NOT ATOMIC CONTINUE ON SQLEXCEPTION ";
	
				if (statementDescriptorArray_[i].getSqlStatementType() == SqlStatementType.INSERT) 
				{
					bindText += multi_row_clause + not_atomic_clause;
					// hostVar array with appended "numHostVars[ROWS?]" as the last element!
					hostVars = new SQLJColumnMetaData(numInputHostVars * 2 + 1);
					processInputHostVars(hostVars, numInputHostVars, i, 0);
	
					int index = hostVars.columns - 1;
					hostVars.nullables[index] = false;
					hostVars.sqlLengths[index] = 4;
					hostVars.sqlPrecisions[index] = 0;
					hostVars.sqlScales[index] = 0;
					hostVars.sqlTypes[index] = 496; // regular int. H is specified with integer/short/etc
					hostVars.sqlNames[index] = "numRows";
				} else if (statementDescriptorArray_[i].getSqlStatementType() == SqlStatementType.MERGE) {
					// FOR :H ROWS goes before the closing parenthesis of the MERGE source. The
					// code looks first for ") AS" and falls back to ") ON"; only the first match
					// is rewritten. For example "...(?, ?)) AS S ON ..." becomes "...(?, ?) FOR :H
					// ROWS  ) AS S ON ...". If neither pattern is found, only the NOT ATOMIC
					// clause is added.
					Pattern AS_Pat = Pattern.compile("(\\)\\s*[Aa][Ss])\\s+");
					Pattern noAS_Pat = Pattern.compile("(\\)\\s*[Oo][Nn])\\s*");
	
					Matcher m1 = AS_Pat.matcher(bindText);
					Matcher m2 = noAS_Pat.matcher(bindText);
					StringBuffer sb = new StringBuffer();

					if (m1.find()) {
						m1.appendReplacement(sb, multi_row_clause + " )" + " AS ");
						m1.appendTail(sb);
					} else if (m2.find()) {
						m2.appendReplacement(sb, multi_row_clause + " )" + " ON ");
						m2.appendTail(sb);
					} else
						sb.append(bindText);
					bindText = sb.toString() + not_atomic_clause;
	
					// hostVar array with appended "numHostVars[ROWS?]" as the last element!
					hostVars = new SQLJColumnMetaData((numInputHostVars * 2) + 1);
					processInputHostVars(hostVars, numInputHostVars, i, 0);
	
					int index = hostVars.columns - 1;
					hostVars.nullables[index] = false;
					hostVars.sqlLengths[index] = 4;
					hostVars.sqlPrecisions[index] = 0;
					hostVars.sqlScales[index] = 0;
					hostVars.sqlTypes[index] = 496; // regular int. H is specified with integer/short/etc
					hostVars.sqlNames[index] = "numRows";
				}
			} else {
				// hostVar array without appended "numHostVars[ROWS?]" as the last element!
				hostVars = new SQLJColumnMetaData(numInputHostVars  * 2);
				processInputHostVars(hostVars, numInputHostVars, i, 0);
			}

		bindStatements_[i] = bindText;
		hostVariableInfo_[i] = hostVars;
    }

    // Builds a cursor declaration, or a single-row select for single-row queries.
    private void buildCursorEntry(int i) {
      // SELECT statements become a DECLARE CURSOR entry, while single-row queries are rewritten by
      // BindLexer to select directly into output host variables.
      int numHostVars = 0;
      int numInputHostVars = 0;
      int numOutputHostVars = 0;
      // ==========================  bindStatements ============================
      String bindText = "DECLARE DB2JCCCURSOR" + bindSectionNum_[i] + " CURSOR FOR ";
      String tempSqlStr = sqlStmtArray_[i];
      
      if(sqlInputParamTypeArray_[i] != null)
        numInputHostVars = sqlInputParamTypeArray_[i].length;

      // Single-row handling needs resultSetMetaData_[i] non-null, since its column count sets the
      // output host variables; the DECLARE prefix is then dropped.
      if(statementDescriptorArray_[i].getSqlStatementType() ==  SqlStatementType.SINGLE_ROW_QUERY ||
      	(statementDescriptorArray_[i].getSqlStatementType() ==  SqlStatementType.QUERY && statementDescriptorArray_[i].hasSingleRowResult()))
      {
    	  // Single-row queries select directly into output host variables
          numOutputHostVars = resultSetMetaData_[i].columns;

  	     tempSqlStr = BindLexer.getSingleRowQuery(tempSqlStr,numOutputHostVars);
    	 bindText = "";
      }
      
      // Outputs take the first slots and inputs follow. For example, 2 output columns and 1 input
      // give 6 slots: outputs 0 to 3, the input value at 4 and its indicator at 5.
      numHostVars = (numInputHostVars + numOutputHostVars) * 2;
      
  	  //hostVar array
      SQLJColumnMetaData hostVar = new SQLJColumnMetaData(numHostVars);
      
      if (numOutputHostVars != 0)
    	  processOutputHostVars(hostVar, numOutputHostVars, i);      

      // The conditional yields numOutputHostVars in both cases, so inputs always start right after
      // the outputs.
      processInputHostVars(hostVar, numInputHostVars, i, (numOutputHostVars==0)? 0 : numOutputHostVars );

      // Unlike the other entry builders, escape processing here runs whether or not there are
      // parameters.
      tempSqlStr = parseSQLForStaticExecution(tempSqlStr);

  	  bindStatements_[i] = bindText = bindText + tempSqlStr;
  	  hostVariableInfo_[i] = hostVar;

    }

    // Build the output host variables in hvInfo based on the input arguments.
    private void processOutputHostVars(SQLJColumnMetaData hostVars, int numOutputHostVar,
        int indexToRSMetaDataInfo) {
      // Fills two slots for each result column, from slot 0 upward.
      for (int pIndex = 0; pIndex < numOutputHostVar; pIndex++) {
        setDB2SQLOutputHostVarInfo(indexToRSMetaDataInfo, hostVars, pIndex);
      }
    }

    /**
     * Column p gets value slot 2p and indicator slot 2p+1; its type is already a DB2 code,
     * converted earlier by convertTypesToDB2Types.
     */
    private void setDB2SQLOutputHostVarInfo(int indexToRSMetaDataInfo, SQLJColumnMetaData hostVars,
        int pIndex) {
        int hvSqlArrNdx = pIndex*2;
        // hvSqlArrNdx/2 equals pIndex, so the names run dynamic@0, dynamic@1, and so on.
        hostVars.sqlNames[hvSqlArrNdx] = "dynamic@" + hvSqlArrNdx/2;
        hostVars.sqlTypes[hvSqlArrNdx] = resultSetMetaData_[indexToRSMetaDataInfo].sqlTypes[pIndex];

      // For types other than DECIMAL (485), the precision is communicated in the Lengths array.
      if (hostVars.sqlTypes[hvSqlArrNdx] != 485)
          hostVars.sqlLengths[hvSqlArrNdx] = resultSetMetaData_[indexToRSMetaDataInfo].sqlPrecisions[pIndex];
      else
          hostVars.sqlLengths[hvSqlArrNdx] = 0;

      // For only DECIMAL SQL Type, we need to communicate the Scale and Precision
      if (hostVars.sqlTypes[hvSqlArrNdx] == 485) {
          // Only code 485 carries scale and precision; every other type reports its size through
          // the length slot.
          hostVars.sqlScales[hvSqlArrNdx]   = resultSetMetaData_[indexToRSMetaDataInfo].sqlScales[pIndex];
          hostVars.sqlPrecisions[hvSqlArrNdx] = resultSetMetaData_[indexToRSMetaDataInfo].sqlPrecisions[pIndex];
      } else {
          hostVars.sqlScales[hvSqlArrNdx]   = 0;
          hostVars.sqlPrecisions[hvSqlArrNdx]=0;
      }
     
      // Null indicator
      hvSqlArrNdx++;
      // Indicator slots share one fixed description: not nullable, type 501, length 2. Since
      // (2p+1)/2 is p in integer division, column 1's indicator is named ind@1.
      hostVars.nullables[hvSqlArrNdx] = false;
      hostVars.sqlLengths[hvSqlArrNdx] = 2;
      hostVars.sqlPrecisions[hvSqlArrNdx] = 0;
      hostVars.sqlScales[hvSqlArrNdx] = 0;
      hostVars.sqlTypes[hvSqlArrNdx] = 501;
      hostVars.sqlNames[hvSqlArrNdx] = "ind@" + hvSqlArrNdx/2;
    }

    /**
     * startIndexForInput counts host variables, not slots; setDB2SQLInputHostVarInfo doubles it.
     */
    private void processInputHostVars(SQLJColumnMetaData hostVars, int numInputHostVar,
        int indexToParamInfo, int startIndexForInput) {
      for (int pIndex = 0; pIndex < numInputHostVar; pIndex++) {
        setDB2SQLInputHostVarInfo(indexToParamInfo, hostVars, pIndex, startIndexForInput);
      }
    }
	    
    /**
     * Maps one parameter's java.sql.Types value to a DB2 type code and size in slot (pIndex +
     * startIndexForInput) * 2, with its indicator in the next slot. For example, pIndex 0 after 2
     * outputs lands in slot 4.
     */
    private void setDB2SQLInputHostVarInfo(int indexToParamInfo, SQLJColumnMetaData hostVars, int pIndex, int startIndexForInput) {
        int hvSqlArrNdx = (pIndex + startIndexForInput)*2;        
        switch(sqlInputParamTypeArray_[indexToParamInfo][pIndex]) {
        // Fixed-size numeric, date and time types get a constant length; character, binary and LOB
        // types take their length from the parameter precision row.
        case Types.BIGINT:
            hostVars.sqlTypes[hvSqlArrNdx] = 493;            
            hostVars.sqlLengths[hvSqlArrNdx] = 8;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;	 
            break;
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
            hostVars.sqlTypes[hvSqlArrNdx] = 909;            
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlLengths[hvSqlArrNdx] = sqlInputParamPrecisionArray_[indexToParamInfo][pIndex];
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        case Types.BINARY:
            hostVars.sqlTypes[hvSqlArrNdx] = 913;            
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlLengths[hvSqlArrNdx] = sqlInputParamPrecisionArray_[indexToParamInfo][pIndex]; 	
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        case Types.LONGVARCHAR:
        case Types.VARCHAR:
            hostVars.sqlTypes[hvSqlArrNdx] = 449;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlLengths[hvSqlArrNdx] = sqlInputParamPrecisionArray_[indexToParamInfo][pIndex];
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        case Types.CHAR:
            hostVars.sqlTypes[hvSqlArrNdx] = 453;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlLengths[hvSqlArrNdx] = sqlInputParamPrecisionArray_[indexToParamInfo][pIndex];
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        // DECIMAL and NUMERIC are the only types here that put precision and scale in their own
        // slots and leave the length at 0.
        case Types.NUMERIC:
        case Types.DECIMAL:
            hostVars.sqlTypes[hvSqlArrNdx] = 485;            
            hostVars.sqlPrecisions[hvSqlArrNdx] = sqlInputParamPrecisionArray_[indexToParamInfo][pIndex];
            hostVars.sqlLengths[hvSqlArrNdx] = 0;
            hostVars.sqlScales[hvSqlArrNdx] = sqlInputParamScalesArray_[indexToParamInfo][pIndex];
            break;            
        case Types.INTEGER:
            hostVars.sqlTypes[hvSqlArrNdx] = 497;            
            hostVars.sqlLengths[hvSqlArrNdx] = 4;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        case Types.SMALLINT:
            hostVars.sqlTypes[hvSqlArrNdx] = 501;            
            hostVars.sqlLengths[hvSqlArrNdx] = 2;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        case Types.REAL:
            hostVars.sqlTypes[hvSqlArrNdx] = 481;            
            hostVars.sqlLengths[hvSqlArrNdx] = 4;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        // REAL and DOUBLE share type code 481 and differ only in length, 4 or 8.
        case Types.DOUBLE:
            hostVars.sqlTypes[hvSqlArrNdx] = 481;            
            hostVars.sqlLengths[hvSqlArrNdx] = 8;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        case Types.DATE:
            hostVars.sqlTypes[hvSqlArrNdx] = 385;
            hostVars.sqlLengths[hvSqlArrNdx] = 4;
            hostVars.sqlPrecisions[hvSqlArrNdx] = 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        case Types.TIME:
            hostVars.sqlTypes[hvSqlArrNdx] = 389;
            hostVars.sqlLengths[hvSqlArrNdx] = 3;
            hostVars.sqlPrecisions[hvSqlArrNdx] = 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;
        case Types.TIMESTAMP:
            hostVars.sqlTypes[hvSqlArrNdx] = 393;
            hostVars.sqlLengths[hvSqlArrNdx] = 10;
            hostVars.sqlPrecisions[hvSqlArrNdx] = 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;            
            break;
        case Types.BLOB:
            hostVars.sqlTypes[hvSqlArrNdx] = 405;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlLengths[hvSqlArrNdx] = sqlInputParamPrecisionArray_[indexToParamInfo][pIndex];
            hostVars.sqlScales[hvSqlArrNdx] = 0;
	        break;
        case Types.CLOB:
            hostVars.sqlTypes[hvSqlArrNdx] = 409;
            hostVars.sqlCcsids[hvSqlArrNdx] = 1208;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlLengths[hvSqlArrNdx] = sqlInputParamPrecisionArray_[indexToParamInfo][pIndex];
            hostVars.sqlScales[hvSqlArrNdx] = 0;	        	        	        	
            break;
        case Types.SQLXML:
            hostVars.sqlTypes[hvSqlArrNdx] = 989;            
            hostVars.sqlLengths[hvSqlArrNdx] = 0;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;
	        break;
        // Unlisted types get type 0, and their length slot is left at whatever the new
        // SQLJColumnMetaData held.
        default:
            hostVars.sqlTypes[hvSqlArrNdx] = 0;
            hostVars.sqlPrecisions[hvSqlArrNdx]= 0;
            hostVars.sqlScales[hvSqlArrNdx] = 0;
            break;                
        }
        // The value name uses the slot index, not the parameter position, so the second parameter
        // of a statement without outputs is named p2.
        hostVars.sqlNames[hvSqlArrNdx] = "p" + hvSqlArrNdx;
        // Null indicator
        hvSqlArrNdx++;
        hostVars.nullables[hvSqlArrNdx] = false;
        hostVars.sqlLengths[hvSqlArrNdx] = 2;
        hostVars.sqlPrecisions[hvSqlArrNdx] = 0;
        hostVars.sqlScales[hvSqlArrNdx] = 0;
        hostVars.sqlTypes[hvSqlArrNdx] = 501;
        // The indicator is named after its value's slot, for example ind@2 beside p2.
        hostVars.sqlNames[hvSqlArrNdx] = "ind@" + (hvSqlArrNdx - 1);       
    }
    
    
    
    /**
     * Comments on pkgName_ in collectionName_; a failed comment only prints a warning, so binding
     * still goes on. The VERSION clause is added only when a version is set and the database
     * supports it; otherwise the unversioned form is issued, even where package comments were
     * marked unsupported.
     */
    private void tryCommentOnPackage(Connection bindConn, String implClassName)
    {	    
	    
	    Statement cmntStmt = null;
		try
		{
			// Collection, package and version go into double-quoted identifiers, and the class
			// name into a single-quoted string literal.
			cmntStmt = bindConn.createStatement();
			if(pkgVersion_ != null && supportsCommentOnPackage_)
			{
				cmntStmt.executeUpdate("COMMENT ON PACKAGE " + "\"" + collectionName_ + "\".\"" + pkgName_ + "\"" + " VERSION " + "\""+ pkgVersion_ + "\""
							+ " IS 'Package Origin: Java Program " + implClassName + ".java'");
			}
			else
			{		
				cmntStmt.executeUpdate("COMMENT ON PACKAGE " + "\"" + collectionName_ + "\".\"" + pkgName_ + "\"" + " IS 'Package Origin: Java Program " + implClassName + ".java'");
			}
		}
		catch(SQLException s)
		{
				System.out.println("Warning: COMMENT ON PACKAGE Failed with a " + s.getErrorCode()); 
		}
		finally
		{
		    //make sure statement is closed now that we are done
		    try
			{
				// The statement is closed on both success and failure, and any close error is
				// dropped.
				if (cmntStmt != null)
					cmntStmt.close();
			}
			catch(SQLException s) { }
		}				
    }


       /**
	   * Creates a Properties object with the options specified in the bindOptionString 
	   * @param bindOptionString Raw bind options string. 
	   * @param binder Binder that records which options were set explicitly.
	   * @return Properties object representing the bind options.
	   */
       public static Properties setupBindOptions( String bindOptionString, MethodStyleStaticBinder binder){
			// Defaults go in first, so any option in the string that writes the same key replaces
			// them.
			Properties bindOptions = new Properties();

			// Set the field defaults.
			bindOptions.put("bindObjectExistenceRequired", "true");// VALIDATE BIND
			bindOptions.put("packageAuthorizationRules", "1");
			bindOptions.put("dateFormat", "0");
			bindOptions.put("queryBlockProtocol", "1"); // BLOCKING ALL
			bindOptions.put("timeFormat", "0");
		    
			// Without an options string only the defaults are used
			if (bindOptionString != null) {

			// Open the string up into tokens
			StringTokenizer options = new StringTokenizer(bindOptionString, "\t\n\r ()");

			// When false, the current token has already been read ahead (by ACTION REPLACE) and
			// must be examined again instead of reading a new one.
			boolean tokenUsed = true;

        String token = null;
	        while (options.hasMoreElements()) {
		    if(tokenUsed)
			    token = options.nextToken();
		    else
		        tokenUsed = true;
	    	
			// BLOCKING option
			if (token.equalsIgnoreCase("BLOCKING")) {
				// Each keyword that takes a value fails with "Invalid options string" if it ends
				// the string.
				checkForMoreTokens(options);
				token = options.nextToken();
				if (token.equalsIgnoreCase("UNAMBIG")) {
					bindOptions.put("queryBlockProtocol", "0");
					binder.setQueryBlockProtocolSet(true);
				} else if (token.equalsIgnoreCase("ALL")) {
					bindOptions.put("queryBlockProtocol", "1");
					binder.setQueryBlockProtocolSet(true);
				} else if (token.equalsIgnoreCase("NO")) {
					bindOptions.put("queryBlockProtocol", "2");
					binder.setQueryBlockProtocolSet(true);
				} else
					throw new DataRuntimeException("Unrecognized option value: " + token);
			} // DEC option
			else if (token.equalsIgnoreCase("DEC")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				short dec = -1;
				try {
					dec = Short.parseShort(token);
				} catch (NumberFormatException ne) {
					throw new DataRuntimeException("Unrecognized option value: " + token);
				}
				bindOptions.put("decimalPrecision", "" + dec);
			} // COLLECTION option
			else if (token.equalsIgnoreCase("COLLECTION")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				// Goes to the binder rather than the Properties, replacing the collection read
				// from the descriptor.
				binder.setCollectionName(token);
			} // DEGREE option
			else if (token.equalsIgnoreCase("DEGREE")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				if (token.equalsIgnoreCase("ANY")) {
					// ANY becomes -1; any other value must parse as an int.
					bindOptions.put("degreeIOParallelism", "-1");
				} else {
					int degree = 1;
					try {
						degree = new Integer(token);
					} catch (NumberFormatException ex) {
						throw new DataRuntimeException("Unrecognized option value: " + token);
					}
					bindOptions.put("degreeIOParallelism", "" + degree);
				}
			} // EXPLAIN option
			else if (token.equalsIgnoreCase("EXPLAIN")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				if (token.equalsIgnoreCase("YES")) {
					bindOptions.put("explainSQLStatements", "0");
				} else if (token.equalsIgnoreCase("ALL")) {
					bindOptions.put("explainSQLStatements", "1");
				} else if (token.equalsIgnoreCase("NO")) {
					bindOptions.put("explainSQLStatements", "3");
				} else if (token.equalsIgnoreCase("REOPT")) {
					bindOptions.put("explainSQLStatements", "2");
				} else
					throw new DataRuntimeException("Unrecognized option value: " + token);
			}
			// EXPLSNAP option
			else if (token.equalsIgnoreCase("EXPLSNAP")) {
				// setGenericValues stores the value under the keyword as typed, so "explsnap yes"
				// stores key "explsnap" with value "yes".
				setGenericValues(token, options, bindOptions);
			} // FEDERATED option
			else if (token.equalsIgnoreCase("FEDERATED")) {
				setGenericValues(token, options, bindOptions);
			}// FUNCPATH option
			else if (token.equalsIgnoreCase("FUNCPATH")) {
				setGenericValues(token, options, bindOptions);
			}// INSERT option
			else if (token.equalsIgnoreCase("INSERT")) {
				setGenericValues(token, options, bindOptions);
			}// ISOLATION option
			else if (token.equalsIgnoreCase("ISOLATION")) {
				// Isolation names map to digits 0 to 4; the digit is also the package name suffix
				// in processBindStatements, for example UR gives suffix 1.
				checkForMoreTokens(options);
				token = options.nextToken();
				if (token.equalsIgnoreCase("CS")) {
					bindOptions.put("isolationLevel", "2");
				    binder.setIsolation(true);					
				} else if (token.equalsIgnoreCase("NC")) {
					bindOptions.put("isolationLevel", "0");
					binder.setIsolation(true);
				} else if (token.equalsIgnoreCase("RS")) {
					bindOptions.put("isolationLevel", "3");
					binder.setIsolation(true);					
				} else if (token.equalsIgnoreCase("RR")) {
					bindOptions.put("isolationLevel", "4");
					binder.setIsolation(true);					
				} else if (token.equalsIgnoreCase("UR")) {
					bindOptions.put("isolationLevel", "1");
					binder.setIsolation(true);					
				} else
					throw new DataRuntimeException("Unrecognized option value: " + token);
			}// OWNER option
			else if (token.equalsIgnoreCase("OWNER")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				bindOptions.put("packageOwnerIdentifier", token);
			}// QUALIFIER option
			else if (token.equalsIgnoreCase("QUALIFIER")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				bindOptions.put("defaultQualifierName", token);
			}// QUERYOPT option
			else if (token.equalsIgnoreCase("QUERYOPT")) {
				setGenericValues(token, options, bindOptions);
			}// SQLERROR option
			else if (token.equalsIgnoreCase("SQLERROR")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				// CHECK is rejected outright rather than mapped.
				if (token.equalsIgnoreCase("CHECK")) {
					// The z/OS CHECK value is not mapped, so emit an error.
					throw new DataRuntimeException("Unsupported option value: " + token);
				} else if (token.equalsIgnoreCase("CONTINUE")) {
					bindOptions.put("bindPackageCreationControl", "2");
				} else if (token.equalsIgnoreCase("NOPACKAGE")) {
					bindOptions.put("bindPackageCreationControl", "0");
				} else
					throw new DataRuntimeException("Unrecognized option value: " + token);
			}// SQLWARN option
			else if (token.equalsIgnoreCase("SQLWARN")) {
				setGenericValues(token, options, bindOptions);
			}// CURRENTDATA option
			else if (token.equalsIgnoreCase("CURRENTDATA")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				if (token.equalsIgnoreCase("YES")) {
					bindOptions.put("queryBlockProtocol", "0");
				} else if (token.equalsIgnoreCase("NO")) {
					bindOptions.put("queryBlockProtocol", "1");
				} else
					throw new DataRuntimeException("Unrecognized option value: " + token);
			}// VALIDATE option
			else if (token.equalsIgnoreCase("VALIDATE")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				if (token.equalsIgnoreCase("BIND")) {
					bindOptions.put("bindObjectExistenceRequired", "true");
				    binder.setBindObjectExistence(true);
				} else if (token.equalsIgnoreCase("RUN")) {
					bindOptions.put("bindObjectExistenceRequired", "false");
				    binder.setBindObjectExistence(true);					
				} else
					throw new DataRuntimeException("Unrecognized option value: " + token);
			}// Actually a combination of replace/add/replver options
			else if (token.equalsIgnoreCase("ACTION")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				if (token.equalsIgnoreCase("ADD")) {
					bindOptions.put("bindObjectExistenceRequired", "false");
				} else if (token.equalsIgnoreCase("REPLACE")) {
					if (options.hasMoreElements()) {
						token = options.nextToken();
						if (token.equalsIgnoreCase("REPLVER")) {
							bindOptions.put("bindObjectExistenceRequired", "true");
							checkForMoreTokens(options);
							token = options.nextToken();
							bindOptions.put("replacedVersionName", token);
						} else {
							tokenUsed = false; // needed to use outer token
						}
				    }
				} else
					throw new DataRuntimeException("Unrecognized option value: " + token);
			}// VERSION Bind Option
			else if (token.equalsIgnoreCase("VERSION")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				
				// Stored on the binder; tryCommentOnPackage uses it for the VERSION clause.
				binder.setPkgVersion(token);

			}
			// zOS Specific Bind Options
			// =========================
			// DBPROTOCOL option
			else if (token.equalsIgnoreCase("DBPROTOCOL")) {
				// Besides the generic value, DBPROTOCOL marks dbprotocolSet_.
				setGenericValues(token, options, bindOptions);
				binder.setDbprotocol(true);
			}// IMMEDWRITE option
			else if (token.equalsIgnoreCase("IMMEDWRITE")) {
				setGenericValues(token, options, bindOptions);
			}// OPTHINT option
			else if (token.equalsIgnoreCase("OPTHINT")) {
				setGenericValues(token, options, bindOptions);
			}
			// OPTPROFILE option
			else if (token.equalsIgnoreCase("OPTPROFILE")) {
				// Re-reads the raw option string so a parenthesised value keeps its inner spacing
				// and case. The tokenizer is then replaced by one over the rest of the string,
				// which splits on whitespace only.
				String[] retvals = getDelimitedValue("OPTPROFILE", bindOptionString);
				String drop = retvals[0];

				String trimmedValue = trimParens(drop);
				bindOptions.put(token, trimmedValue);
				String remainingOptionString = retvals[1];
				options = new StringTokenizer(remainingOptionString);
			}// PATH option
			else if (token.equalsIgnoreCase("PATH")) {
				// Tokens ending in a comma continue the path, so "PATH A, B, C" is stored as
				// "A,B,C".
				String key = token;

				checkForMoreTokens(options);
				token = options.nextToken();
				String path = token;
				while (token.endsWith(",")) {
					checkForMoreTokens(options);
					token = options.nextToken();
					path += token;
				}

				bindOptions.put(key, path);
			}// RELEASE option
			else if (token.equalsIgnoreCase("RELEASE")) {
				checkForMoreTokens(options);
				token = options.nextToken();
				if (token.equalsIgnoreCase("COMMIT")) {
					bindOptions.put("releasePackageResourcesAtCommit", "true");
				} else if (token.equalsIgnoreCase("DEALLOCATE")) {
					bindOptions.put("releasePackageResourcesAtCommit", "false");
				}
			}// REOPT option
			else if (token.equalsIgnoreCase("REOPT")) {
				setGenericValues(token, options, bindOptions);
			}// NOREOPT option
			else if (token.equalsIgnoreCase("NOREOPT")) {
				setGenericValues(token, options, bindOptions);
			}// STATICREADONLY option
			else if (token.equalsIgnoreCase("STATICREADONLY")) {
				setGenericValues(token, options, bindOptions);
				binder.setStaticReadOnly(true);	
			} else {
				// Any keyword not handled above stops parsing with an error.
				throw new DataRuntimeException("Unrecognized option value: " + token);
			}
		}	
			}
		// Set validity of options not previously set.
		String implicitBindOptionsNoOverride = "DATETIME ISO DYNAMICRULES BIND ";
		String implicitBindOptionsOverridePossible = "";
		if (!binder.isQueryBlockProtocolSet()) 
		    implicitBindOptionsOverridePossible += "BLOCKING ALL ";
		if (!binder.isBindObjectExistenceSet()) 
		    implicitBindOptionsOverridePossible += "VALIDATE BIND ";
		// The returned Properties hold the defaults overlaid with the parsed options; collection,
		// version and the option flags were written to binder instead.
		return bindOptions;
	}   
   
	   /**
		 * throw runtime exception if no more options
		 * @param tokens
		 */
		 private static void checkForMoreTokens(StringTokenizer tokens) {
			// A StringTokenizer with no tokens left makes the caller's nextToken unusable, so this
			// check comes first.
			if (tokens.hasMoreElements())
				return;
			throw new DataRuntimeException("Invalid options string");
		}

		 /**
		 * Simple token value handling
		 * @param key
		 * @param options
		 * @param genericBindOptions
		 */
		 private static void setGenericValues(String key, StringTokenizer options, Properties genericBindOptions) {
			// Takes exactly one token as the value; multi-token values need their own handling, as
			// PATH and OPTPROFILE have.
			checkForMoreTokens(options);
			String value = options.nextToken();
			genericBindOptions.put(key, value);			
		}

		 /**
		 * Gets the delimited value. Used for example on OPTPROFILE(keyword and value)
		 * @param optionName
		 * @param bindOptionString
		 * @return retval[0]=delimited value retval[1]=remaining bindOptionString
		 */
		 private static String[] getDelimitedValue(String optionName, String bindOptionString) 
		{
			// Get the raw string value
			String[] retvals = { null, null };
			// First pass: counts how often the option name appears at an even token position,
			// which is read as another option's value, before its first odd, keyword position. For
			// example "QUALIFIER OPTPROFILE OPTPROFILE (x)" counts 1. Parity holds only while each
			// earlier option has exactly one value token.
			StringTokenizer st = new StringTokenizer(bindOptionString.toUpperCase(), "\t\n\r ()");
			int tokenCount = 0;
			int numValueOccurrences = 0;

			while (st.hasMoreTokens()) {
				tokenCount++;
				if (!st.nextToken().equals(optionName))
					continue;

				// keep track of the number of times we need to make loop
				if (tokenCount % 2 == 0) // if even so this is a value and not a keyword!
				{
					numValueOccurrences++;
				} else {
					break;
				}
			}
			// We make two passes over the token stream
			// 1) Determines the number of times we needed to advance to the value that
			// corresponds to the optionName arg to this method (this is just about
			// any option to allow for this general handling)
			// 2) Return the first rawValue that corresponds to the optionName
			// handle zero or more (though common use is one to one)...
			String value = bindOptionString;
			// Second pass works on the original-case string, matching through toUpperCase, so the
			// returned value keeps its case.
			int valueIndex = 0;

			// Second pass makes one loop from 0 to the fromIndex occurrence of
			// optionName
			for (int i = 0; i < numValueOccurrences; i++) {
				// Skips past each counted value occurrence so the next search finds the keyword
				// itself.
				valueIndex = value.toUpperCase().indexOf(optionName);
				value = value.substring(valueIndex + optionName.length()).trim();
			}

			// Now need to increment past optionName and return the rawValue
			valueIndex = value.toUpperCase().indexOf(optionName) + optionName.length();
			value = value.substring(valueIndex).trim();

			// Truncate value at the first whitespace or closing parenthesis outside quotes
			StringBuffer outputBuffer = new StringBuffer();
			StringBuffer inputBuffer = new StringBuffer(value);

			// Whitespace or ')' inside double quotes does not end the value.
			boolean inEscapedIdentifier = false;
			char curr = ' ';
			int bufferLength = inputBuffer.length();

			boolean done = false;
			for (int i = 0; i < bufferLength; i++) {
				curr = inputBuffer.charAt(i);

				switch (curr) {
				case '"':
					// Brute force escaped identifier handling
					if (inEscapedIdentifier)
						inEscapedIdentifier = false;
					else
						inEscapedIdentifier = true;
					outputBuffer.append(curr);
					break;

				// The ending character is appended before stopping, so "(x)" comes back whole, and
				// trimParens and trim remove the extra characters.
				case ' ':
				case '\n':
				case '\t':
				case ')':
					if (!inEscapedIdentifier)
						done = true;
					outputBuffer.append(curr);
					break;

				default:
					outputBuffer.append(curr);
				}

				// Can't break out of switch and can't put this in any case statement above!
				if (done)
					break;
			}

			retvals[0] = outputBuffer.toString();
			// The remainder is whatever follows the first occurrence of the extracted value; for
			// the example above that is the empty string.
			retvals[1] = value.substring(value.indexOf(retvals[0]) + retvals[0].length());

			return retvals;
		}

		 
		 /**
		  * Removes at most one parenthesis from each end, so "(x)" gives "x" and "((x))" gives
		  * "(x)".
		  */
		 private static String trimParens(String value) 
		 {
			String trimmed = value.trim();
			if (trimmed.startsWith("("))
				trimmed = trimmed.substring(1, trimmed.length());
			if (trimmed.endsWith(")"))
				trimmed = trimmed.substring(0, trimmed.length() - 1);
			return trimmed;
		}

		 /**
		  * Opens a connection from the url, user and password entries; user and password must be
		  * present, because Properties rejects null values with NullPointerException.
		  */
		 public static Connection  getConnection(Properties props) throws SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException
		{
			Connection connection = null;
			// Loads the DB2 driver class before DriverManager looks up the url.
			Class.forName("com.ibm.db2.jcc.DB2Driver").newInstance();
			Properties info = new Properties();
			info.put("user", props.get("user"));
			info.put("password", props.get("password"));
			connection = DriverManager.getConnection(props.getProperty("url"), info);			
			return connection;
		}
		 
		 // Return true if this product level is greater than or equal to versionLevel/releaseLevel/modificationLevel
		 public boolean productLevelGreaterThanOrEqualTo(int versionLevel, int releaseLevel, char modificationLevel )
		 {
			 // Compares major, then minor, then the modification character. For example, database
			 // 8.1 with mod '4' against (8, 1, '5') gives false, while 9.0 against the same gives
			 // true. The level fields must already be set by runBind.
			 if ( databaseVersionLevel_.intValue() > versionLevel ) return true;
			 else if ( databaseVersionLevel_.intValue() == versionLevel   )
			 {
				 if ( databaseReleaseLevel_.intValue() > releaseLevel ) return true;
				 else if (databaseReleaseLevel_.intValue() == releaseLevel   ) 
				 {
					 if ( modificationLevel_ >= modificationLevel ) { return true; }
				 }
			 }
			 return false;				
		 }
	 
		 
		 // Return true if this product level is less than versionLevel/releaseLevel/modificationLevel
		 public boolean productLevelLessThan(int versionLevel, int releaseLevel, char modificationLevel )
		 {
			 // The exact complement of productLevelGreaterThanOrEqualTo for the same arguments.
			 if ( databaseVersionLevel_.intValue() < versionLevel ) return true;
			 else if ( databaseVersionLevel_.intValue() == versionLevel   )
			 {
				 if ( databaseReleaseLevel_.intValue() < releaseLevel ) return true;
				 else if (databaseReleaseLevel_.intValue() == releaseLevel   ) 
				 {
					 if ( modificationLevel_ < modificationLevel ) { return true; }
				 }
			 }
			 return false;				
		 }	
		 
		 /**
		  * Returns the text inside the outermost braces when nothing but whitespace surrounds
		  * them, so "{ ? = call p(?) }" gives "call p(?)". The caller ensures a '{' exists; text
		  * outside the braces returns the SQL unchanged.
		  */
		 public String parseCall(String sql) 
		 {
		    // Only unwrap when nothing precedes '{' ...
		    if (!sql.substring(0, sql.indexOf("{")).trim().equals("")) return sql;
		    // ... and nothing follows '}'
		    if (!sql.substring(sql.lastIndexOf("}") + 1).trim().equals("")) return sql;
		    
		    String tmp = sql.substring(sql.indexOf("{") + 1, sql.lastIndexOf("}")); // text between the braces
		    
		    tmp = tmp.trim();
		    
		    // A leading "?" is removed even when no "=" follows it.
		    if ( tmp.startsWith("?") ) // strip a leading "?="
		    {
		        tmp = tmp.substring(1);
		        tmp = tmp.trim();
		        
		        if ( tmp.startsWith("=") )
		        {
		            tmp = tmp.substring(1); //remove =
		            tmp = tmp.trim();
		        }
		    }
		    
		    return tmp;
		}
		 // Accessors
		 
		 public String getCollectionName() {	
			return collectionName_;
		}

		/**
		 * Called by setupBindOptions for COLLECTION, after runBind has set the descriptor's
		 * collection.
		 */
		public void setCollectionName(String collectionName) {
			this.collectionName_ = collectionName;
		}

		public String getPkgVersion() {
			return pkgVersion_;
		}

		/**
		 * Called by setupBindOptions for VERSION; the value is passed to every bindPackage call
		 * and to the package comment.
		 */
		public void setPkgVersion(String pkgVersion) {
			this.pkgVersion_ = pkgVersion;
		}

		public boolean isIsolationSet() {
			return isolationSet_;
		}

		/**
		 * When true, processBindStatements binds one package using the given isolation instead of
		 * four.
		 */
		public void setIsolation(boolean isolationSet) {
			this.isolationSet_= isolationSet;
		}

		public boolean isStaticReadOnlySet() {
			return staticReadOnlySet_;
		}

		public void setStaticReadOnly(boolean staticReadOnlySet) {
			this.staticReadOnlySet_= staticReadOnlySet;
		}

		public boolean isDbprotocolSet() {
			return dbprotocolSet_;
		}

		public void setDbprotocol(boolean dbprotocolSet) {
			this.dbprotocolSet_= dbprotocolSet;
		}

		public boolean isQueryBlockProtocolSet() {
			return queryBlockProtocolSet_;
		}

		/**
		 * Set when BLOCKING appears in the option string.
		 */
		public void setQueryBlockProtocolSet(boolean queryBlockProtocolSet) {
			this.queryBlockProtocolSet_= queryBlockProtocolSet;
		}

		public boolean isBindObjectExistenceSet() {
			return bindObjectExistenceSet_;
		}

		/**
		 * Set when VALIDATE appears in the option string.
		 */
		public void setBindObjectExistence(boolean bindObjectExistenceSet) {
			this.bindObjectExistenceSet_= bindObjectExistenceSet;
		}	
}
