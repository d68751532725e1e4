package com.ibm.pdq.runtime.internal.db;

import java.util.Properties;

/**
 * The settings of the runtime: the pdq.* Java system properties (for example pdq.log.file.level).
 */
public class DataProperties {
	private static final DataProperties singleInstance_ = new DataProperties();

	private DataProperties() {
	}

	public static DataProperties getSingleInstance() {
		return singleInstance_;
	}

	/**
	 * @return the pdq.* system properties as they are now
	 */
	public Properties getProperties() {
		Properties properties = new Properties();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("pdq."))
				properties.setProperty(name, System.getProperty(name));
		}
		return properties;
	}
}
