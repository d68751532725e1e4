/*
 * Stand-in for a member of IBM's DB2 JCC driver, written from its callers in this project (not
 * from the maker's driver). The stand-in driver hands the SQL work on to embedded Apache Derby; see
 * DB2Driver.
 */
package com.ibm.db2.jcc;

/** Measures the real time elapsed between start and stop. */
public class DB2SystemMonitor {
	private boolean enabled_;
	private long start_;
	private long stop_;

	public void enable(boolean enable) {
		enabled_ = enable;
	}

	/** @param lapMode ignored: each start begins a new measurement */
	public void start(int lapMode) {
		if (enabled_)
			start_ = stop_ = System.nanoTime();
	}

	public void stop() {
		if (enabled_)
			stop_ = System.nanoTime();
	}

	/** @return the milliseconds between the last start and stop */
	public long getApplicationTimeMillis() {
		return (stop_ - start_) / 1000000L;
	}
}
