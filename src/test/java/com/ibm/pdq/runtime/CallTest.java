/*
 * Checks Data.call against the ADD_AND_LIST procedure of a fresh Db database, with named and
 * positional markers and with handlers of the caller. Each test gets its own connection from
 * setUp.
 */
package com.ibm.pdq.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.runtime.handlers.CallHandler;
import com.ibm.pdq.runtime.handlers.CallHandlerWithParameters;
import com.ibm.pdq.runtime.internal.db.JdbcData;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CallTest {
	private Data data;

	@BeforeEach
	void setUp() throws Exception {
		data = new JdbcData(Db.connect());
	}

	@Test
	void callReturnsOutputParametersAndEachResultSet() throws Exception {
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("a", 2);
		parms.put("c", 10);
		// With a=2 and c=10 the procedure sets s=2+10=12 and c=11; the map has no entry for s, and
		// after the call the OUT and INOUT values are written back into the map, as the lines
		// below check.
		StoredProcedureResult result = data.call("CALL ADD_AND_LIST(:a, :s, :c)", parms);
		// The output array follows marker order: null for the IN parameter a, then the new s and
		// c.
		assertArrayEquals(new Object[] {null, 12, 11}, result.getOutputParms());
		assertEquals(12, parms.get("s"));
		assertEquals(11, parms.get("c"));
		// The first result set holds rows with ID <= 2, so index 1 is Bob; the second holds IDs 3
		// to 5, starting at Cy; getResults then returns null as no result set is left.
		List<Db.Emp> low = result.getList(Db.Emp.class);
		assertEquals("Bob", low.get(1).getName());
		Map<String, Object>[] high = result.getArray();
		assertEquals(3, high.length);
		assertEquals("Cy", high[0].get("name"));
		assertNull(result.getResults());

		// With a=4 the first set has IDs 1 to 4 and the second only ID 5; the iterator over the
		// first set still yields its four rows after getResults has opened the second.
		result = data.call("CALL ADD_AND_LIST(?, ?, ?)", 4, null, 0);
		Iterator<Map<String, Object>> lowRows = result.getIterator();
		ResultSet highRows = result.getResults();
		assertTrue(highRows.next());
		assertEquals(5, highRows.getInt("ID"));
		int count = 0;
		while (lowRows.hasNext()) { lowRows.next(); count++; }
		assertEquals(4, count);
	}

	@Test
	void callRunsTheCallersHandlers() {
		// The handler reads the OUT parameter at position 2, so 3+5=8 becomes the call's value.
		CallHandler<Integer> sum = cstmt -> cstmt.getInt(2);
		assertEquals(8, data.call("CALL ADD_AND_LIST(?, ?, ?)", sum, 3, null, 5));

		// This handler also gets the call's parameters: s is 5+2=7 and c goes from 2 to 3, giving
		// 7/3/5.
		CallHandlerWithParameters<String> outs = (cstmt, parameters) -> cstmt.getInt(2) + "/" + cstmt.getInt(3) + "/" + parameters[0];
		assertEquals("7/3/5", data.call("CALL ADD_AND_LIST(?, ?, ?)", outs, 5, null, 2));
	}
}
