package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.runtime.statement.JavaType;

/**
 * What the generator knows of a Java type used by a data method: a parameter, a return type or a bean property.
 */
public class TypeInfo {
	private JavaType javaType_;

	public JavaType getJavaType() { return javaType_; }
	public void setJavaType(JavaType javaType) { javaType_ = javaType; }
}
