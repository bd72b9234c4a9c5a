/*
 * Decodes Base64 text with the platform decoder and turns its IllegalArgumentException for bad
 * input into an IOException.
 */
package com.albetia.utils.tools.base64;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64解码
 */
public class BASE64Decoder {
	/**
	 * 将Base64字符串解码为字节
	 * 
	 * @throws IOException
	 *             不是Base64时
	 */
	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
