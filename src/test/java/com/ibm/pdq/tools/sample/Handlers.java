package com.ibm.pdq.tools.sample;

import com.ibm.pdq.runtime.handlers.CallHandlerWithParameters;
import com.ibm.pdq.runtime.handlers.ParameterHandler;
import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The caller's handlers that EmpData names with @Handler. */
public class Handlers {
	/** Maps the first column to upper case. */
	public static class UpperCase implements RowHandler<String> {
		public String handle(ResultSet rs, String object) throws SQLException {
			// SQL NULL in the first column makes getString return null, so this throws
			// NullPointerException. The object argument is never used.
			return rs.getString(1).toUpperCase();
		}
	}

	/** Sets the first parameter to the first value doubled. */
	public static class Doubling implements ParameterHandler {
		public void handleParameters(PreparedStatement stmt, Object... parameters) throws SQLException {
			// parameters[0] must be a non-null Integer. For example, 21 is bound as 42. A value
			// above Integer.MAX_VALUE / 2 wraps around.
			stmt.setInt(1, 2 * (Integer) parameters[0]);
		}
	}

	/** Returns the OUT parameter S of ADD_AND_LIST. */
	public static class Sum implements CallHandlerWithParameters<Integer> {
		public Integer handleCall(CallableStatement cstmt, Object... parameters) throws SQLException {
			// The OUT parameter is read by index, so S must stay the second marker of the CALL. A
			// NULL result reads as 0.
			return cstmt.getInt(2);
		}
	}
}
