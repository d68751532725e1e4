package com.ibm.pdq.runtime.exception;

import java.sql.BatchUpdateException;

/**
 * Thrown when a row of a batch update fails. It carries the update counts that the driver reported.
 */
public class UpdateManyException extends DataRuntimeException {
	private static final long serialVersionUID = 1L;
	private final int[] updateCounts_;

	public UpdateManyException(String message, BatchUpdateException cause, int[] updateCounts) {
		super(message, cause);
		updateCounts_ = updateCounts;
	}

	/**
	 * @return the update counts of the batch, as reported by the driver
	 */
	public int[] getUpdateCounts() {
		return updateCounts_;
	}
}
