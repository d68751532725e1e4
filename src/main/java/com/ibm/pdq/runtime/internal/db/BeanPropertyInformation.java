package com.ibm.pdq.runtime.internal.db;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * How one property of a bean is read and written: through its accessor methods or its public field.
 */
public class BeanPropertyInformation {
	private Method readMethod_;
	private Method writeMethod_;
	private Field field_;

	BeanPropertyInformation(Method readMethod, Method writeMethod, Field field) {
		readMethod_ = readMethod;
		writeMethod_ = writeMethod;
		field_ = field;
	}

	public Method getReadMethod() {
		return readMethod_;
	}

	public Method getWriteMethod() {
		return writeMethod_;
	}

	/** @return the public field of the property, used when there are no accessor methods */
	public Field getFieldFromIntrospector() {
		return field_;
	}
}
