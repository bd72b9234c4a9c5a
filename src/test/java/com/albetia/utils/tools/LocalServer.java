package com.albetia.utils.tools;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * 测试用的本机HTTP服务,以及等待后台任务的工具
 */
public class LocalServer {
	/** 服务 */
	public final HttpServer server;

	public LocalServer(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port, and url() reads the real one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	/**
	 * 服务上某个路径的地址
	 */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		// Stops with no delay for exchanges still in progress.
		server.stop(0);
	}

	/**
	 * 一个没有服务监听的本机地址
	 */
	public static String closedUrl() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		// Once the socket is closed nothing listens on the port, so a connection to it is normally
		// refused.
		socket.close();
		return "http://127.0.0.1:" + port + "/";
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * 返回数据并关闭请求
	 */
	public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		// -1 tells the server there is no body; 0 would instead mean chunked encoding of unknown
		// length.
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * 运行主线程的消息,直到条件成立,最多10秒
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling the main looper between checks lets posted main-thread work, such as showing
			// a downloaded image, run.
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}
}
