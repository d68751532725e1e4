package com.ibm.pdq.tools.sample;

import com.ibm.pdq.annotation.Select;

import java.util.List;

/** An interface whose query names a table that does not exist. */
public interface BadData {
	@Select(sql = "SELECT * FROM NO_SUCH_TABLE")
	List<Emp> missing();
}
