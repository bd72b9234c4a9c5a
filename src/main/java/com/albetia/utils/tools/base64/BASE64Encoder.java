/*
 * Encodes bytes as single-line Base64, since NO_WRAP adds no line breaks.
 */
package com.albetia.utils.tools.base64;

import android.util.Base64;

/**
 * Base64编码
 */
public class BASE64Encoder {
	/**
	 * 将字节编码为Base64字符串
	 */
	public String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
