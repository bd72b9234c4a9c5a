/*
 * Reads an input stream fully into a String decoded with the platform default charset, closing the
 * stream afterwards, and opens raw resources as streams by ID.
 */
package com.albetia.utils.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils
{
	private static String tag = "StreamUtils";

	public static String streamToString(InputStream in)
	{
		try
		{
			LoggerUtils.i(tag, "available==" + (null != in ? in.available() : 0));
			if (null != in)
			{
				LoggerUtils.i(tag, "available==" + in.available());
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				int len = 0;
				byte[] buf = new byte[1024];

				// Copies in 1024-byte chunks until read returns -1; a null stream skips this block
				// and the method returns null, as it also does after an IOException.
				while ((len = in.read(buf)) != -1)
				{
					os.write(buf, 0, len);
				}
				in.close();
				os.close();
				return new String(os.toByteArray());
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			LoggerUtils.iE(tag, tag, e);
			// 出错时同样关闭流
			try
			{
				in.close();
			} catch (IOException closeError)
			{
				closeError.printStackTrace();
			}
		}

		return null;
	}
	
	/**
	 * 从资源中获取输入流
	 * @param context
	 * @param resID
	 * @return 输入流
	 */
	public static InputStream getInputStreamFromResource(Context context,int resID)
	{
		return context.getResources().openRawResource(resID);
	}
}
