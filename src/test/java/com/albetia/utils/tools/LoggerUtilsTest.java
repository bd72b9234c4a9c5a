/*
 * Checks LoggerUtils level gating and exception text. At LEVEL 7, out and outE print to
 * System.out, and at 6 they print nothing. Under tag "logger", iE logs at level 4 and i does not
 * log at level 3. getExceptionInfo's format is checked for an exception with a null message.
 */
package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 日志级别和异常信息的格式
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerUtilsTest {

	@After
	public void tearDown() {
		// LEVEL is static, so it is reset to 7 after each test to keep it from leaking into
		// others.
		LoggerUtils.LEVEL = 7;
	}

	/** 捕获System.out的输出 */
	private static String printed(int level) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on, and System.out is restored in the finally block even if a logging call
		// throws.
		System.setOut(new PrintStream(out, true));
		try {
			LoggerUtils.LEVEL = level;
			LoggerUtils.out("消息");
			LoggerUtils.outE(new IOException("超时"));
		} finally {
			System.setOut(old);
		}
		// Carriage returns are stripped so the expected text holds only line feeds on any
		// platform.
		return out.toString().replace("\r", "");
	}

	@Test
	public void levelGatesOutputAndExceptionsAreFormatted() {
		assertEquals("消息\n异常类型==class java.io.IOException=====超时\n", printed(7));
		assertEquals("", printed(6));
		assertEquals("上传====异常类型==class java.lang.IllegalStateException=====null",
				LoggerUtils.getExceptionInfo("上传", new IllegalStateException()));

		LoggerUtils.LEVEL = 4;
		LoggerUtils.iE("logger", "", new IOException("a"));
		LoggerUtils.LEVEL = 3;
		LoggerUtils.i("logger", "b");
		// Only the iE call is logged, so the tag has exactly one entry.
		assertEquals(1, ShadowLog.getLogsForTag("logger").size());
		assertEquals("异常类型==class java.io.IOException=====a", ShadowLog.getLogsForTag("logger").get(0).msg);
	}
}
