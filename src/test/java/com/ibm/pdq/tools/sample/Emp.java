package com.ibm.pdq.tools.sample;

import com.ibm.pdq.annotation.Column;

/** A bean with accessor methods; the property fullName maps to the column NAME. */
public class Emp {
	private int id;
	private String name;
	private String dept;
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	@Column(name = "NAME") public String getFullName() { return name; }
	public void setFullName(String name) { this.name = name; }
	public String getDept() { return dept; }
	public void setDept(String dept) { this.dept = dept; }
}
