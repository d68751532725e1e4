package com.ibm.pdq.tools.exception;

import com.ibm.pdq.tools.internal.jdt.MethodInfo;

import org.eclipse.jdt.core.dom.ASTNode;

/**
 * Thrown when the generator cannot generate the implementation. The message names the method
 * of the interface that the failure is about, if any.
 */
public class GenerationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public GenerationException(String message, Throwable cause, ASTNode node, MethodInfo methodInfo) {
		super((methodInfo == null ? "" : "Method " + methodInfo.getMethodName()
				+ (methodInfo.getLineNumber() > 0 ? " (line " + methodInfo.getLineNumber() + ")" : "") + ": ")
				+ message + (node == null ? "" : " [" + node + "]"), cause);
	}
}
