package com.ibm.pdq.tools.sample;

import com.ibm.pdq.annotation.Select;

import java.util.List;

/** An interface whose beans break the generator's bean rules unless the rules are relaxed. */
public interface RuleData {
	/** A getter without its setter. */
	public static class Orphan {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		/**
		 * This is a read-only property: setDept does not exist, and no DEPT column is selected to
		 * fill it.
		 */
		public String getDept() { return "none"; }
	}

	/** A public field beside its accessors. */
	public static class Both {
		/**
		 * The public field and getName/setName both expose the same property, name.
		 */
		public String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@Select(sql = "SELECT NAME FROM EMP ORDER BY ID")
	List<Orphan> orphans();

	@Select(sql = "SELECT NAME FROM EMP ORDER BY ID")
	List<Both> both();
}
