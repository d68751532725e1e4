package com.ibm.pdq.tools.sample;

import com.ibm.pdq.annotation.ColumnOverride;
import com.ibm.pdq.annotation.ColumnOverrides;

/** A bean with public fields, mapped to columns by ColumnOverrides. */
@ColumnOverrides({ @ColumnOverride(propertyName = "number", column = "ID"), @ColumnOverride(propertyName = "label", column = "NAME") })
public class Staff {
	// These field names match no column, so only the overrides above map ID and NAME to them.
	public int number;
	public String label;
}
