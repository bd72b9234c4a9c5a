/*
 * Checks that Base64Utils.encode and decode undo each other for JSON containing Chinese text, '+'
 * and '/'. It covers TYPE_BASE64 against a fixed expected output, TYPE_AES and order 12, and
 * checks that order 0 returns the text unchanged.
 */
package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base64Utils的编码和解码
 */
@RunWith(RobolectricTestRunner.class)
public class Base64UtilsTest {

	@Test
	public void roundTripsBase64AndAesOrders() {
		String plain = "{\"name\":\"张三+李四/王五\"}";
		String base64 = Base64Utils.encode(plain, Base64Utils.TYPE_BASE64);
		assertEquals("eyJuYW1lIjoi5byg5LiJK+adjuWbmy/njovkupQifQ==", base64);
		assertEquals(plain, Base64Utils.decode(base64, Base64Utils.TYPE_BASE64));
		// For these orders only the round trip and a changed output are checked, not an exact
		// encoded value.
		for (int order : new int[] { Base64Utils.TYPE_AES, 12 }) {
			String encoded = Base64Utils.encode(plain, order);
			assertNotEquals(plain, encoded);
			assertEquals(plain, Base64Utils.decode(encoded, order));
		}
		// 0 leaves the text as it is
		assertEquals(plain, Base64Utils.encode(plain, 0));
	}
}
