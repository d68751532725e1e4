package com.ibm.pdq.tools.sample;

import com.ibm.pdq.annotation.Select;
import com.ibm.pdq.annotation.Update;

import java.util.List;

/** An interface that takes SQL and bean columns from the generator's XML file. */
public interface XmlData {
	/** A bean whose property who maps to the column NAME in the XML file only. */
	public static class Member {
		public int id;
		public String who;
		public String dept;
	}

	/**
	 * There is no SQL here, so the query for inDept must come from the XML file.
	 */
	@Select()
	List<Member> inDept(String dept);

	@Select(sql = "SELECT ID, NAME FROM EMP WHERE ID = 1")
	Member chosen();

	/**
	 * There is no SQL here either, so the update statement for add must come from the XML file.
	 */
	@Update()
	int add(Member member);
}
