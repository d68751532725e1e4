/*
 * Checks that EscapeLexer turns named, numbered and plain markers into JDBC ? markers and records
 * each one in a ParameterInfoArray. It also checks that quotes and comments hide markers, that the
 * statement type comes from the leading keyword, and that malformed markers throw
 * DataRuntimeException. Each SQL string gets a fresh ParameterInfoArray, so counts and
 * descriptions reflect that string alone.
 */
package com.ibm.pdq.runtime.internal.parser;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.internal.db.ParameterInfoArray;
import com.ibm.pdq.runtime.internal.db.SqlParameterInfo;
import com.ibm.pdq.runtime.internal.db.SqlParameterInfo.ParameterEntryInfoInSQL;
import com.ibm.pdq.runtime.statement.SqlStatementType;

import org.junit.jupiter.api.Test;

public class EscapeLexerTest {

	/**
	 * Flattens the recorded entries into one string so a whole marker list is compared in one
	 * assertion. Each entry is its type, zero-based position and host variable name with nothing
	 * between them, and entries are separated by spaces. A missing name appends as null, giving
	 * for example isNonPositionalParameterMarker__0null.
	 */
	private static String describe(ParameterInfoArray info) {
		StringBuilder b = new StringBuilder();
		for (SqlParameterInfo p : info.getSqlParameterInfo())
			b.append(p.getParameterEntryTypeInSQLString()).append(p.getParameterPositionZeroBased()).append(p.getHostVariableName()).append(' ');
		return b.toString().trim();
	}

	@Test
	void markersBecomeJdbcMarkersAndRecordTheirSource() {
		ParameterInfoArray info = new ParameterInfoArray();
		String sql = new EscapeLexer("SELECT * FROM T WHERE A = :a AND B = :b").parseSql(info);
		// Each :name is replaced by a ? with one space on either side, so "= :a AND" becomes "=  ?
		// AND".
		assertEquals("SELECT * FROM T WHERE A =  ?  AND B =  ? ", sql);
		assertEquals("isHostVariable__0a isHostVariable__0b", describe(info));

		info = new ParameterInfoArray();
		// Entries follow text order, not marker number; the position is the number minus one (?2
		// gives 1, ?1 gives 0), and ?1.name also records the property name.
		new EscapeLexer("UPDATE T SET A = ?2 WHERE B = ?1.name").parseSql(info);
		assertEquals("isPositionalParameterMarker__1null isBean_OR_Map__0name", describe(info));

		info = new ParameterInfoArray();
		new EscapeLexer("DELETE FROM T WHERE A = ? AND B = ?").parseSql(info);
		// Plain markers are numbered by their order in the text, 0 then 1.
		assertEquals("isNonPositionalParameterMarker__0null isNonPositionalParameterMarker__1null", describe(info));
	}

	@Test
	void quotesAndCommentsHideMarkers() {
		ParameterInfoArray info = new ParameterInfoArray();
		// Marker-like text inside a quoted literal, a quoted identifier, a block comment and a
		// line comment ending at the newline is left alone, and only the last ? counts; it is
		// already plain, so the SQL returns unchanged.
		String sql = "SELECT ':x', \"?\" /* ? :y */ FROM T -- ?\n WHERE A = ?";
		assertEquals(sql, new EscapeLexer(sql).parseSql(info));
		assertEquals(1, info.getSqlParameterInfo().size());

		info = new ParameterInfoArray();
		// The apostrophe must not open a literal, or the ? after it would be hidden and the count
		// would be 0.
		new EscapeLexer("SELECT \"it's\" FROM T WHERE A = ?").parseSql(info);
		assertEquals(1, info.getSqlParameterInfo().size(), "an apostrophe in a double-quoted identifier");
	}

	@Test
	void statementTypeComesFromTheLeadingKeyword() {
		// WITH and VALUES count as queries, escape braces and a leading ?= still give CALL, and an
		// unlisted keyword such as LOCK falls to OTHERSQL.
		String[][] cases = { {"select 1 from t", "QUERY"}, {"WITH x AS (values 1) select * from x", "QUERY"},
				{"VALUES 1", "QUERY"}, {"xquery 1", "XQUERY"}, {"call p(?)", "CALL"}, {"{call p(?)}", "CALL"},
				{"{? = call f(?)}", "CALL"}, {"insert into t values 1", "INSERT"}, {"update t set a=1", "UPDATE"},
				{"delete from t", "DELETE"}, {"create table t (a int)", "CREATE"}, {"drop table t", "DROP"},
				{"merge into t", "MERGE"}, {"lock table t", "OTHERSQL"} };
		for (String[] c : cases) {
			EscapeLexer lexer = new EscapeLexer(c[0]);
			lexer.parseSql(new ParameterInfoArray());
			assertEquals(SqlStatementType.valueOf(c[1]), lexer.getSqlStatementType(), c[0]);
			// The same type must also come from parseSqlAndGetSqlType on a new lexer.
			assertEquals(SqlStatementType.valueOf(c[1]), new EscapeLexer(c[0]).parseSqlAndGetSqlType(), c[0]);
		}
		ParameterInfoArray info = new ParameterInfoArray();
		// Spaces are removed before comparing. The return-value ? is the first recorded marker,
		// and with the argument marker that makes two.
		assertEquals("{?=callf(?)}", new EscapeLexer("{? = call f(?)}").parseSql(info).replace(" ", ""));
		assertEquals(ParameterEntryInfoInSQL.isNonPositionalParameterMarker__, info.getSqlParameterInfo().get(0).getParameterEntryTypeInSQLString());
		assertEquals(2, info.getSqlParameterInfo().size());
	}

	@Test
	void badMarkersAreRefused() {
		// A plain ? and a numbered ?1 may not be mixed in one statement.
		assertThrows(DataRuntimeException.class, () -> new EscapeLexer("SELECT * FROM T WHERE A = ? AND B = ?1").parseSql(new ParameterInfoArray()));
		// A property suffix on an unnumbered marker is refused, as is a ? followed directly by a
		// letter.
		assertThrows(DataRuntimeException.class, () -> new EscapeLexer("SELECT * FROM T WHERE A = ?.name").parseSql(new ParameterInfoArray()));
		assertThrows(DataRuntimeException.class, () -> new EscapeLexer("SELECT * FROM T WHERE A = ?x").parseSql(new ParameterInfoArray()));
	}
}
