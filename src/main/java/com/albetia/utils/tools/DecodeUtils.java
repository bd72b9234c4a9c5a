package com.albetia.utils.tools;

import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * 解密的操作
 */
public class DecodeUtils {
	/**
	 * 解密http解码
	 * 
	 * @param decodeText
	 *            String
	 * @return String
	 */
	public static String decode(String decodeText) {
		// 如果不为空，则进行解码
		if (!TextUtils.isEmpty(decodeText)) {
			decodeText = URLDecoder.decode(decodeText);
		}
		return decodeText;
	}
}
