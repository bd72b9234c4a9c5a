/*
 * Turns strings into Base64 or AES-encrypted text and back. Multi-step helpers take an array of
 * type codes, applied in order, or a decimal number whose digits are the codes; getEncodeOrder
 * reads it left to right and getDecodeOrder right to left, so the same number undoes its own
 * encoding. AES uses CBC with PKCS5 padding, the fixed OIV and a key padded or cut to 16 bytes.
 * Failures and empty input return the text unchanged.
 */
package com.albetia.utils.tools;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.albetia.utils.tools.base64.BASE64Decoder;
import com.albetia.utils.tools.base64.BASE64Encoder;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * base64的加解密
 */
public class Base64Utils {
	/** 加密解密的类型 */
	public static final int TYPE_BASE64 = 1;
	/**
	 * Type codes double as the digits of an order number, e.g. 12 means Base64 then AES.
	 */
	public static final int TYPE_AES = 2;

	/** 日志标记 */
	private final static String tag = Base64Utils.class.getName();

	/** 定义Aes密钥长度 */
	private final static int AES_KEY_LENGTH = 16;

	/** 定义AES加密IV */
	private static final byte[] OIV = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06,
			0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10 };
	
	/**默认的密钥*/
	private static final String DEFAULT_KEY = "REPLACE_WITH_KEY";

	/**
	 * base64的加密
	 */
	public static String encode(String param, int... type) {
		// Only type[0] is read, and every positive code, AES included, yields plain Base64 here. A
		// call with exactly one int argument binds to encode(String, int) instead, since Java
		// tries overloads without varargs first.
		if (type != null && type.length>0) {
			if (type[0] <= 0 || TextUtils.isEmpty(param)) {
				return param;
			}
			String encode;
			switch (type[0]) {
			case TYPE_BASE64:
				encode = Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
				break;
			default:
				encode = Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
				break;
			}
			return encode;
		} else {
			if (TextUtils.isEmpty(param)) {
				return param;
			}else {
				return Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
			}
		}
	}

	/**
	 * base64的解密
	 * @param param
	 * @param type
	 * @return
	 */
	public static String decode(String param, int... type) {
		Log.i(tag, "param is===" + param);
		// Mirrors the varargs encode: type[0] only, any positive code decodes Base64, and a single
		// int argument selects decode(String, int).
		if (type != null && type.length > 0) {
			if (type[0] <= 0 || TextUtils.isEmpty(param)) {
				return param;
			}
			String decode;
			switch (type[0]) {
			case TYPE_BASE64:
				decode = new String(Base64.decode(param.getBytes(), Base64.DEFAULT));
				break;
			default:
				decode = new String(Base64.decode(param.getBytes(), Base64.DEFAULT));
				break;
			}
			return decode;
		} else {
			if (TextUtils.isEmpty(param)) {
				return param;
			}else {
				return new String(Base64.decode(param.getBytes(), Base64.DEFAULT));
			}
		}
	}

	/**
	 * AES加密 密钥固定的话，加上iv，一般iv固定，同样的密钥，同样的字符串加密解密才能得到正确的结果。此密钥最多只能为16位字节，多了后面的字节会被截取的
	 * 
	 */
	@SuppressLint("TrulyRandom")
	private static String AESEncode(String plainText, String strKey) {
		// 定义加密后的字符串
		String strOutEnCode = "";
		try {
			// 得到密钥的字节数组
			byte[] keyBytes = strKey.getBytes("UTF-8");
			// 定义要填充的字节数组
			byte[] byteFill = new byte[Base64Utils.AES_KEY_LENGTH];
			// Builds the 16-byte AES key: a 3-byte key keeps bytes 0-2 and fills 3-15 with 0x12,
			// while a 20-byte key loses its last 4 bytes.
			for (int i = 0; i < Base64Utils.AES_KEY_LENGTH; i++) {
				if (i >= keyBytes.length) {
					byteFill[i] = 0x12;
				} else {
					byteFill[i] = keyBytes[i];
				}
			}
			// 密钥字符串
			Key ckey = new SecretKeySpec(byteFill, "AES");
			Cipher cp = Cipher.getInstance("AES/CBC/PKCS5Padding");

			// The IV is the fixed OIV, so equal key and text always give equal ciphertext.
			IvParameterSpec iv = new IvParameterSpec(OIV);
			cp.init(Cipher.ENCRYPT_MODE, ckey, iv);

			byte[] inputByteArray = plainText.getBytes("UTF-8");
			byte[] cipherBytes = cp.doFinal(inputByteArray);

			strOutEnCode = new BASE64Encoder().encode(cipherBytes);
			// Each '+' in the Base64 output becomes the text %2b, which AESDecode turns back
			// before decoding.
			strOutEnCode = strOutEnCode.replace("+", "%2b");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(tag, "AES加密失败====" + e.getMessage() + "==" + e.getClass());
			// On any failure the plain text is returned as is, so callers cannot tell it from
			// ciphertext.
			return plainText;
		}
		return strOutEnCode;
	}

	/**
	 * AES解密 密钥固定的话，加上iv，一般iv固定，同样的密钥，同样的字符串加密解密才能得到正确的结果。此密钥最多只能为16位字节，多了后面的字节会被截取的
	 * 
	 */
	private static String AESDecode(String plainText, String strKey) {
		// Reverses AESEncode's %2b; on failure the returned text carries this replacement.
		plainText = plainText.replace("%2b", "+");
		// 定义base64解密后的字节数组
		byte[] cipherByte;
		// 定义解密完的字节数组
		byte[] decryptBytes;
		// 定义base64解密后的字符串
		String strDecryptBytes = "";
		try {
			cipherByte = new BASE64Decoder().decodeBuffer(plainText);
			byte[] keyBytes = strKey.getBytes("UTF-8");
			byte[] byteFill = new byte[Base64Utils.AES_KEY_LENGTH];
			for (int i = 0; i < Base64Utils.AES_KEY_LENGTH; i++) {
				if (i >= keyBytes.length) {
					byteFill[i] = 0x12;
				} else {
					byteFill[i] = keyBytes[i];
				}
			}
			Key ckey = new SecretKeySpec(byteFill, "AES");
			Cipher cp = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(OIV);

			cp.init(Cipher.DECRYPT_MODE, ckey, iv);

			decryptBytes = cp.doFinal(cipherByte);
			strDecryptBytes = new String(decryptBytes, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(tag, "AES解密失败===" + e.getMessage() + "===" + e.getClass());
			return plainText;
		}
		return strDecryptBytes;
	}

	/**
	 * 加密
	 * @param plainText
	 * @param key
	 * @param type
	 * @return
	 */
	public static String encode(String plainText, String key, int[] type) {
		if (TextUtils.isEmpty(plainText)) {
			return plainText;
		}
		// Codes are applied in array order, each on the previous result; codes other than 1 and 2,
		// such as 0, are skipped.
		for (int i : type) {
			switch (i) {
			case TYPE_BASE64:
				plainText = Base64.encodeToString(plainText.getBytes(),Base64.NO_WRAP);
				break;
			case TYPE_AES:
				plainText = AESEncode(plainText, key);
				break;
			}
		}
		return plainText;
	}
	
	/**
	 * 解密
	 * @param plainText
	 * @param key
	 * @param type
	 * @return
	 */
	public static String decode(String plainText, String key, int[] type) {
		if (TextUtils.isEmpty(plainText)) {
			return plainText;
		}
		// Runs codes in the order given, so the array must be the reverse of the one used to
		// encode.
		for (int i : type) {
			switch (i) {
			case TYPE_BASE64:
				plainText = new String(Base64.decode(plainText.getBytes(),Base64.DEFAULT));
				break;
			case TYPE_AES:
				plainText = AESDecode(plainText, key);
				break;
			}
		}
		return plainText;
	}
	/**
	 * 其他的加密解密
	 * @param plainText
	 * @param encodeOrder 加密的总顺序
	 * @return
	 */
	public static String encode(String plainText,int encodeOrder) {
		// Example: encode(s, 12) runs Base64 then AES with DEFAULT_KEY; decode(t, 12) runs AES
		// then Base64.
		return encode(plainText, DEFAULT_KEY, getEncodeOrder(encodeOrder));
	}
	/**
	 * 
	 * @param plainText
	 * @param decodeOrder 解密的总顺序
	 * @return
	 */
	public static String decode(String plainText,int decodeOrder){
		return decode(plainText, DEFAULT_KEY, getDecodeOrder(decodeOrder));
	}
	/**
	 * 生成加密的顺序
	 * @param order
	 * @return
	 */
	private static int[] getEncodeOrder(int order){
		// A negative order gives {0}, which no step matches, so the text is left unchanged; order
		// 0 likewise gives {0}.
		if (order < 0) {
			return new int[1];
		}
		int length = (order+"").length();
		int[] orders = new int[length];
		for (int i = 0; i < orders.length; i++) {
			// Takes digits from the left: for 12, i=0 gives 12/10=1 and leaves 2, i=1 gives 2/1=2,
			// so the result is {1,2}.
			orders[i] = order/(int)Math.pow(10, orders.length-i-1);
			order = order%(int)Math.pow(10, orders.length-i-1);
		}
		return orders;
	}
	/**
	 * 生成解密的顺序
	 * @param order
	 * @return
	 */
	private static int[] getDecodeOrder(int order){
		Log.i(tag, "解密的总顺序==="+order);
		if (order<0) {
			return new int[1];
		}
		int length = (order+"").length();
		int[] orders = new int[length];
		Log.i(tag, "orders length==="+orders.length);
		for (int i = orders.length-1; i >-1; i--) {
			// Takes digits from the right: for 12, the first pass stores 12%10=2 and leaves 1, the
			// second stores 1, giving {2,1}.
			orders[orders.length-1-i] = order%10;
			Log.i(tag, "解密的顺序====="+orders[orders.length-1-i]+"===index==="+(orders.length-1-i));
			order = order/10;
		}
		return orders;
	}
}
