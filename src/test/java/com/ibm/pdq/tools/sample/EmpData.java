/*
 * Pairs each method's SQL with a return shape and a way of binding its parameters: positional ?,
 * numbered ?n, :name from a Map or bean, ?n.property of a bean argument, the caller's handlers,
 * inserts from a List, array or Iterator of beans, and stored procedure CALLs.
 */
package com.ibm.pdq.tools.sample;

import com.ibm.pdq.annotation.Call;
import com.ibm.pdq.annotation.Handler;
import com.ibm.pdq.annotation.Select;
import com.ibm.pdq.annotation.Update;
import com.ibm.pdq.runtime.StoredProcedureResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The sample interface of the generator's tests. */
public interface EmpData {
	@Select(sql = "SELECT * FROM EMP WHERE DEPT = ? ORDER BY ID")
	List<Emp> byDept(String dept);

	@Select(sql = "SELECT * FROM EMP ORDER BY ID")
	Iterator<Emp> all();

	/**
	 * ?1 binds the first argument by its number, and the selected ID and NAME reach the public
	 * fields of Staff through its ColumnOverrides.
	 */
	@Select(sql = "SELECT ID, NAME FROM EMP WHERE ID > ?1 ORDER BY ID")
	Staff[] staffAbove(int id);

	@Select(sql = "SELECT * FROM EMP WHERE ID = :id")
	Emp byKey(Map<String, Object> key);

	@Select(sql = "SELECT * FROM EMP WHERE ID = ?")
	Map<String, Object> asMap(int id);

	@Select(sql = "SELECT COUNT(*) FROM EMP")
	int count();

	@Select(sql = "SELECT NAME FROM EMP WHERE DEPT = ?1.dept ORDER BY ID")
	List<String> namesInDeptOf(Emp emp);

	/**
	 * ?2.dept reads the dept property of the second argument, so the first argument goes into no
	 * marker.
	 */
	@Select(sql = "SELECT NAME FROM EMP WHERE DEPT = ?2.dept ORDER BY ID")
	List<String> namesInDeptOfOther(Emp emp, Emp other);

	/**
	 * Doubling binds 2 * half, so upperNamesUpTo(3) selects the rows with ID <= 6, and UpperCase
	 * turns each NAME to upper case.
	 */
	@Select(sql = "SELECT NAME FROM EMP WHERE ID <= ? ORDER BY ID")
	@Handler(rowHandler = Handlers.UpperCase.class, parameterHandler = Handlers.Doubling.class)
	List<String> upperNamesUpTo(int half);

	@Update(sql = "UPDATE EMP SET DEPT = ? WHERE ID = ?")
	int move(String dept, int id);

	@Update(sql = "INSERT INTO EMP (ID, NAME, DEPT) VALUES (:id, :fullName, :dept)")
	int[] insertAll(List<Emp> emps);

	@Update(sql = "INSERT INTO EMP (ID, NAME, DEPT) SELECT ID + ?, NAME, DEPT FROM EMP WHERE ID = ?")
	int copy(int offset, int id);

	@Update(sql = "INSERT INTO EMP (ID, NAME, DEPT) VALUES (:id, :fullName, :dept)")
	int[] insertArray(Emp[] emps);

	@Update(sql = "INSERT INTO EMP (ID, NAME, DEPT) VALUES (:id, :fullName, :dept)")
	int[] insertIterator(Iterator<Emp> emps);

	@Update(sql = "INSERT INTO ITEM (NAME) VALUES (:name)")
	int addItem(Item item);

	@Call(sql = "CALL ADD_AND_LIST(?, ?, ?)")
	StoredProcedureResult addAndList(int a, Integer s, Integer c);

	@Call(sql = "CALL ADD_AND_LIST(:a, :s, :c)")
	List<Emp> addAndListInto(Map<String, Object> parameters);

	/**
	 * Sum returns getInt(2), the second parameter S, as the result of the method.
	 */
	@Call(sql = "CALL ADD_AND_LIST(?, ?, ?)")
	@Handler(callHandlerWithParameters = Handlers.Sum.class)
	Integer sum(int a, Integer s, Integer c);
}
