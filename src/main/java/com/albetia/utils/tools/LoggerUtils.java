package com.albetia.utils.tools;

import android.text.TextUtils;
import android.util.Log;

/**
 * Static wrappers over android.util.Log and System.out. Every call is gated by the public LEVEL
 * field, so changing LEVEL at runtime affects all callers at once.
 */
public class LoggerUtils
{
	/**
	 * A call logs only when LEVEL is strictly greater than its level constant. At 7 everything
	 * prints. At 6, out and outE go quiet. At 1 or below, nothing prints.
	 */
	public static int LEVEL = 7;

	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	
	/**
	 * OUT is the highest gate, so System.out output is the first to go silent when LEVEL is
	 * lowered.
	 */
	public static final int OUT = 6;

	/**
	 * 将异常类型的异常信息转换成字符串
	 * 
	 * @param e
	 * @return 异常信息字符创
	 */
	public static String getExceptionInfo(Exception e)
	{
		// Example result: "异常类型==class java.io.IOException=====timeout". A null message appears as
		// the text "null". A null exception throws here.
		StringBuilder builder = new StringBuilder();
		builder.append("异常类型==");
		builder.append(e.getClass());
		builder.append("=====");
		builder.append(e.getMessage());
		return builder.toString();
	}

	/**
	 * 将异常类型类型和前导字符串转换成字符串
	 * 
	 * @param head
	 *            前导字符串
	 * @param e
	 * @return 前导字符串和异常转换后的字符串
	 */
	public static String getExceptionInfo(String head, Exception e)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(head);
		builder.append("====异常类型==");
		builder.append(e.getClass());
		builder.append("=====");
		builder.append(e.getMessage());
		return builder.toString();
	}

	/**
	 * 调用系统的Log.i输出i类型的logcat信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg)
	{
		if (LEVEL > INFO)
		{
			Log.i(tag, msg);
		}
	}

	/**
	 * 调用系统的Log.v输出v类型的logcat信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg)
	{
		if (LEVEL > VERBOSE)
		{
			Log.v(tag, msg);
		}
	}

	/**
	 * 调用系统的Log.d输出d类型的logcat信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg)
	{
		if (LEVEL > DEBUG)
		{
			Log.d(tag, msg);
		}
	}

	/**
	 * 调用系统的Log.w输出w类型的logcat信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg)
	{
		if (LEVEL > WARN)
		{
			Log.w(tag, msg);
		}
	}

	/**
	 * 调用系统的Log.e输出e类型的logcat信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg)
	{
		if (LEVEL > ERROR)
		{
			Log.e(tag, msg);
		}
	}

	/**
	 * 将异常类型的logcat信息转换成i类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param e
	 */
	public static void iE(String tag, Exception e)
	{
		if (LEVEL > INFO)
		{
			i(tag, getExceptionInfo(e));
		}
	}

	/**
	 * 将异常类型的logcat信息转换成i类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param head
	 *            前导字符串,可以为null
	 * @param e
	 */
	public static void iE(String tag, String head, Exception e)
	{
		if (LEVEL > INFO)
		{
			// A null or empty head falls back to the headless format, so no leading "null" is
			// written.
			if (TextUtils.isEmpty(head))
			{
				iE(tag, e);
			} else
			{
				i(tag, getExceptionInfo(head, e));
			}
		}
	}

	/**
	 * 将异常类型的logcat信息转换成v类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param e
	 */
	public static void vE(String tag, Exception e)
	{
		if (LEVEL > VERBOSE)
		{
			Log.v(tag, getExceptionInfo(e));
		}
	}

	/**
	 * 将异常类型的logcat信息转换成v类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param head
	 *            前导字符串,可以为null
	 * @param e
	 */
	public static void vE(String tag, String head, Exception e)
	{
		if (LEVEL > VERBOSE)
		{
			if (TextUtils.isEmpty(head))
			{
				vE(tag, e);
			} else
			{
				v(tag, getExceptionInfo(head, e));
			}
		}
	}

	/**
	 * 将异常类型的logcat信息转换成d类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param e
	 */
	public static void dE(String tag, Exception e)
	{
		if (LEVEL > DEBUG)
		{
			Log.d(tag, getExceptionInfo(e));
		}
	}

	/**
	 * 将异常类型的logcat信息转换成d类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param head
	 *            前导字符串,可以为null
	 * @param e
	 */
	public static void dE(String tag, String head, Exception e)
	{
		if (LEVEL > DEBUG)
		{
			if (TextUtils.isEmpty(head))
			{
				dE(tag, e);
			} else
			{
				d(tag, getExceptionInfo(head, e));
			}
		}
	}

	/**
	 * 将异常类型的信息转换成w类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param e
	 */
	public static void wE(String tag, Exception e)
	{
		if (LEVEL > WARN)
		{
			Log.w(tag, getExceptionInfo(e));
		}
	}

	/**
	 * 将异常类型的信息转换成w类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param head
	 *            前导字符串,可以为null
	 * @param e
	 */
	public static void wE(String tag, String head, Exception e)
	{
		if (LEVEL > WARN)
		{
			if (TextUtils.isEmpty(head))
			{
				wE(tag, e);
			} else
			{
				w(tag, getExceptionInfo(head, e));
			}
		}
	}

	/**
	 * 将异常类型的信息转换成e类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param e
	 */
	public static void eE(String tag, Exception e)
	{
		if (LEVEL > ERROR)
		{
			Log.e(tag, getExceptionInfo(e));
		}
	}

	/**
	 * 将异常类型的信息转换成e类型的logcat信息输出到控制台
	 * 
	 * @param tag
	 * @param head
	 *            前导字符串,可以为null
	 * @param e
	 */
	public static void eE(String tag, String head, Exception e)
	{
		if (LEVEL > ERROR)
		{
			if (TextUtils.isEmpty(head))
			{
				eE(tag, e);
			} else
			{
				e(tag, getExceptionInfo(head, e));
			}
		}
	}
	
	
	/**
	 * Writes to System.out instead of logcat, gated by the OUT level.
	 */
	public static void out(String msg)
	{
		if (LEVEL > OUT)
		{
			System.out.println(msg);
		}
	}
	
	public static void outE(Exception e)
	{
		if (LEVEL > OUT)
		{
			System.out.println(getExceptionInfo(e));
		}
	}
}
