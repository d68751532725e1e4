package com.ibm.pdq.runtime.internal;

/**
 * pureQuery build version information. 
 */
public interface BuildVersion {
	/** Copyright Notice. */
	public static final String copyrightNotice = "\u00A9 Copyright Example Corp. 2006, 2007";
	
	/** Major version number. */
	public static final int majorVersion = 1;
	
	/** Minor version number. */
	public static final int minorVersion = 2;
	
	/** Build number. */
	public static final int buildNumber = 9;
	
	/** Version string. */
	public static final String version = majorVersion + "." + minorVersion + "." + buildNumber;
	
	/** Array of compatible JRE versions. */
	public static final String[] compatibleJREVersions = { "1.5", "1.6" };
}
