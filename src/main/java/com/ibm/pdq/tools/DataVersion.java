package com.ibm.pdq.tools;

import com.ibm.pdq.runtime.internal.BuildVersion;

/**
 * The version of the runtime that the tools were built with.
 */
public class DataVersion {

	/** @return the runtime's version, such as 1.2.9 */
	public static String getDriverVersion() {
		return BuildVersion.version;
	}
}
