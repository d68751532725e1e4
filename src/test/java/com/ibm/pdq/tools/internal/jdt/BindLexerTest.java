/*
 * Checks that getSingleRowQuery puts INTO with one ? per column before the outer FROM and appends
 * FETCH FIRST ROW ONLY.
 */
package com.ibm.pdq.tools.internal.jdt;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class BindLexerTest {

	@Test
	void singleRowQueriesSelectIntoBeforeTheOuterFrom() {
		assertEquals("SELECT ID, NAME  INTO ? , ? FROM EMP FETCH FIRST ROW ONLY", BindLexer.getSingleRowQuery("SELECT ID, NAME FROM EMP", 2));
		// FROMDATE is not taken for the keyword FROM, and in the next case the FROM inside
		// parentheses is skipped too.
		assertEquals("SELECT FROMDATE  INTO ? FROM EMP FETCH FIRST ROW ONLY", BindLexer.getSingleRowQuery("SELECT FROMDATE FROM EMP", 1));
		assertEquals("SELECT (SELECT MAX(ID) FROM EMP)  INTO ? FROM T FETCH FIRST ROW ONLY",
				BindLexer.getSingleRowQuery("SELECT (SELECT MAX(ID) FROM EMP) FROM T", 1));
	}
}
