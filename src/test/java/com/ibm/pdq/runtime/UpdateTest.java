/*
 * Checks the update methods of Data: update counts, generated keys returned in an array or written
 * into a @GeneratedKey field of a bean, and batches through updateMany, including one that fails
 * part way.
 */
package com.ibm.pdq.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.annotation.Column;
import com.ibm.pdq.annotation.GeneratedKey;
import com.ibm.pdq.runtime.exception.UpdateManyException;
import com.ibm.pdq.runtime.internal.db.JdbcData;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class UpdateTest {
	private Data data;

	@BeforeEach
	void setUp() throws Exception {
		data = new JdbcData(Db.connect());
	}

	/**
	 * After an insert that takes its values from this bean, the generated ITEM ID is written into
	 * id.
	 */
	public static class Item {
		@GeneratedKey @Column(name = "ID") public int id;
		public String name;
	}

	@Test
	void updatesReturnCountsAndGeneratedKeys() {
		// Dept A has two rows, so the count is 2 and Ann's salary goes from 100 to 101.
		assertEquals(2, data.update("UPDATE EMP SET SALARY = SALARY + ? WHERE DEPT = ?", 1, "A"));
		assertEquals(101, data.queryFirst("SELECT SALARY FROM EMP WHERE ID = 1").get("SALARY"));

		// The key array names the generated column ID; this first ITEM row takes identity 1, so
		// the next takes 2.
		assertEquals(1, data.update("INSERT INTO ITEM (NAME) VALUES (?)", Integer.class, new String[] {"ID"}, "a"));
		// With Object[].class the array holds the generated key first and the update count after
		// it; the key is read through Number as its exact type may vary.
		Object[] keyAndCount = data.update("INSERT INTO ITEM (NAME) VALUES (?)", Object[].class, new String[] {"ID"}, "b");
		assertEquals(2, ((Number) keyAndCount[0]).intValue());
		assertEquals(1, keyAndCount[1]);

		Item item = new Item();
		item.name = "c";
		assertEquals(1, data.update("INSERT INTO ITEM (NAME) VALUES (:name)", item));
		// This is the third ITEM row, so the identity written into the bean is 3.
		assertEquals(3, item.id);
	}

	@Test
	void updateManyRunsBatches() {
		List<Object[]> rows = Arrays.asList(new Object[] {10, "X"}, new Object[] {11, "Y"});
		assertArrayEquals(new int[] {1, 1}, data.updateMany("INSERT INTO EMP (ID, NAME) VALUES (?, ?)", rows));
		assertArrayEquals(new int[] {1, 1}, data.updateMany("DELETE FROM EMP WHERE ID = ?", Arrays.asList(new Object[] {10}, new Object[] {11}).iterator()));
		Db.Emp a = new Db.Emp();
		a.setId(20);
		a.setName("Z");
		Db.Emp b = new Db.Emp();
		b.setId(1);
		b.setName("Ann again");
		// Row a inserts, but b reuses ID 1 and breaks the primary key, so the exception holds the
		// single count from before the failure.
		UpdateManyException e = assertThrows(UpdateManyException.class,
				() -> data.updateMany("INSERT INTO EMP (ID, NAME) VALUES (:id, :name)", new Db.Emp[] {a, b}));
		assertEquals(1, e.getUpdateCounts().length);
		assertEquals(1, e.getUpdateCounts()[0]);
	}
}
