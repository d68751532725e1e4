package com.ibm.pdq.runtime.exception;

/**
 * Thrown for any failure while running a data method.
 */
public class DataRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DataRuntimeException(String message) {
		super(message);
	}

	public DataRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
