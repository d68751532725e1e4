/*
 * Stand-in for the one member of IBM's query engine (JQE) that this project uses: the interface
 * through which the engine asks for the class behind a virtual table. The engine itself is IBM's
 * and is not part of this project.
 */
package com.ibm.jqe.sapi;

public interface VirtualTableMapping {
	public String getVirtualTableClassName(String schemaName, String tableName, boolean isTableUDF);
}
