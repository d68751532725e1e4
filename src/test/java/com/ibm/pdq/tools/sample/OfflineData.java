package com.ibm.pdq.tools.sample;

import com.ibm.pdq.annotation.Select;
import com.ibm.pdq.annotation.Update;

import java.util.List;

/** An interface generated from the offline metadata file, with no database connection. */
public interface OfflineData {
	/**
	 * The only marker takes dept. The order by ID fixes the list order.
	 */
	@Select(sql = "SELECT ID, NAME FROM EMP WHERE DEPT = ? ORDER BY ID")
	List<Emp> byDept(String dept);

	/**
	 * Arguments bind in declared order: dept to the first marker, id to the second.
	 */
	@Update(sql = "UPDATE EMP SET DEPT = ? WHERE ID = ?")
	int move(String dept, int id);
}
