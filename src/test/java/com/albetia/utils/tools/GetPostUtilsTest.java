/*
 * Runs GetPostUtils against a local HTTP server. The handler records the last URL-encoded form
 * body in a map. It answers "GET " plus the path, or, for /echo/<order>, the received key names
 * encoded with the order taken from the path. The tests cover plain GET, POST with and without an
 * encoding order, the single "para" JSON form of getDataByPostEnstry, and null results from every
 * method when the address is unreachable.
 */
package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * GET和POST请求,参数和返回数据的编码
 */
@RunWith(RobolectricTestRunner.class)
public class GetPostUtilsTest {
	private LocalServer server;
	/** 最近一次收到的表单,值已做URL解码 */
	private final Map<String, String> form = new TreeMap<String, String>();

	@Before
	public void setUp() throws IOException {
		server = new LocalServer(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String body = StreamUtils.streamToString(exchange.getRequestBody());
				// Cleared per request so an earlier form cannot leak into a later assertion; an
				// empty GET body splits into one pair with no '=' and adds nothing.
				form.clear();
				for (String pair : body.split("&")) {
					String[] kv = pair.split("=", 2);
					// Pairs without '=' are skipped, and the split limit of 2 keeps any later '='
					// inside the value.
					if (kv.length == 2) {
						form.put(kv[0], DecodeUtils.decode(kv[1]));
					}
				}
				// 回复:/echo/<order> 将收到的值按同样的顺序编码后返回
				String reply = path.startsWith("/echo/") ? Base64Utils.encode("收到" + form.keySet(), Integer.parseInt(path.substring(6))) : "GET " + path;
				LocalServer.reply(exchange, 200, reply.getBytes("UTF-8"));
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Map<String, String> params() {
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("name", "张三");
		param.put("city", "成都+1");
		return param;
	}

	@Test
	public void getAndPostSendAndDecodeByOrder() {
		assertEquals("GET /news", GetPostUtils.getDataByGet(server.url("/news")));

		// The keys come back as [city, name] because the form map is a TreeMap that sorts them,
		// though params() inserts name first.
		assertEquals("收到[city, name]", GetPostUtils.getDataByPost(server.url("/echo/0"), params()));
		// The '+' in the city value survives decoding on the server, so the client must have
		// URL-encoded it rather than sending it raw, where it would turn into a space.
		assertEquals("{city=成都+1, name=张三}", form.toString());
		assertEquals("收到[city, name]", GetPostUtils.getDataByPost(server.url("/echo/1"), params(), Base64Utils.TYPE_BASE64));
		// With TYPE_BASE64 the server receives the encoded name value instead of the plain text.
		assertEquals("5byg5LiJ", form.get("name"));
	}

	@Test
	public void encryptedFormsSendOneJsonField() {
		// The expected JSON keeps the LinkedHashMap insertion order, name before city, inside one
		// "para" field.
		String json = "{\"name\":\"5byg5LiJ\",\"city\":\"5oiQ6YO9KzE=\"}";
		// The server encodes its reply with order 2, while the para value must decode with
		// TYPE_AES to the expected JSON.
		assertEquals("收到[para]", GetPostUtils.getDataByPostEnstry(server.url("/echo/2"), params()));
		assertEquals(json, Base64Utils.decode(form.get("para"), Base64Utils.TYPE_AES));
		assertEquals("收到[para]", GetPostUtils.getDataByPostEnstry(server.url("/echo/1"), params(), Base64Utils.TYPE_BASE64));
		// Here para is checked with the JDK Base64 decoder and UTF-8, independently of
		// Base64Utils.
		assertEquals(json, new String(java.util.Base64.getDecoder().decode(form.get("para")), java.nio.charset.StandardCharsets.UTF_8));
		// The boolean overload must produce a para value that decodes with order 12.
		assertEquals("收到[para]", GetPostUtils.getDataByPostEnstry(server.url("/echo/12"), params(), true));
		assertEquals(json, Base64Utils.decode(form.get("para"), 12));
	}

	@Test
	public void unreachableServerGivesNull() throws IOException {
		// closedUrl names a port that was just released, so connections are refused and each call
		// must return null rather than throw.
		String url = LocalServer.closedUrl();
		assertNull(GetPostUtils.getDataByGet(url));
		assertNull(GetPostUtils.getDataByPost(url, params()));
		assertNull(GetPostUtils.getDataByPostEnstry(url, params()));
		assertNull(GetPostUtils.getDataByPostEnstry(url, params(), 12));
		assertNull(GetPostUtils.getDataByPostEnstry(url, params(), true));
	}
}
