package com.ibm.pdq.runtime.internal.trace;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.pdq.runtime.Db;
import com.ibm.pdq.runtime.internal.db.JdbcData;

import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own (Log keeps its logger for the life of the JVM). */
public class LogOffTest {

	@Test
	void noLoggerWhenEveryLevelIsOff() throws Exception {
		System.setProperty("pdq.log.file.level", "OFF");
		assertNull(Log.getLogger());
		JdbcData data = new JdbcData(Db.connect());
		data.setLogger(Log.getLogger());
		assertEquals(5, data.queryList("SELECT * FROM EMP").size());
	}
}
