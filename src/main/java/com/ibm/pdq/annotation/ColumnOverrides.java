/*
 * Lets one bean class carry several property-to-column overrides, each one an element of value.
 */
package com.ibm.pdq.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a bean class: several {@link ColumnOverride}s.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ColumnOverrides {
    public ColumnOverride[] value();
}
