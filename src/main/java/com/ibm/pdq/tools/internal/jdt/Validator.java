/*
 * Walks every method of the class and stops at the first problem, throwing a GenerationException
 * that names the method. The problem is either a method with no annotation type or an invalid
 * bean. Each method's annotation is checked before its input beans, and its input beans before its
 * output beans.
 */
package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.tools.exception.GenerationException;

/**
 * Checks, before the code is generated, that each method is annotated and that its beans are valid.
 */
public class Validator {
	private ClassInfo classInfo_;

	public Validator(ClassInfo classInfo) {
		classInfo_ = classInfo;
	}

	public void classAndMethodValidation() {
		for (MethodInfo methodInfo : classInfo_.getListOfMethods()) {
			if (methodInfo.getAnnotationType() == null)
				throw new GenerationException("The method has no @Select, @Update or @Call annotation", null, null, methodInfo);
			// A null bean map is skipped, so such a method is judged on its annotation and its
			// other map alone.
			if (methodInfo.getInputBeanInfo() != null)
				for (BeanInformation bean : methodInfo.getInputBeanInfo().values())
					validate(bean, methodInfo);
			if (methodInfo.getOutputBeanInfoMap() != null)
				for (BeanInformation bean : methodInfo.getOutputBeanInfoMap().values())
					validate(bean, methodInfo);
		}
	}

	private void validate(BeanInformation bean, MethodInfo methodInfo) {
		if (!bean.isValidBean())
			throw new GenerationException("Problems found in the bean " + bean.getErrorString(), null, null, methodInfo);
	}
}
