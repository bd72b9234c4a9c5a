/*
 * Tests UploadFileUtils against a local server that cuts the first multipart part out of each
 * request, keeps its bytes and replies with that part's field name and byte count. One test holds
 * the server back to catch progress mid-upload. Another uploads a compressed copy under a chosen
 * field name. The last checks failure for a refusing reply and for an unreachable address.
 */
package com.albetia.utils.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.albetia.utils.imp.OnUploadSizeChangeListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * 文件上传
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFileUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private LocalServer server;
	/** 放行/slow的请求 */
	private final CountDownLatch slowGate = new CountDownLatch(1);
	/** 最近一次收到的文件 */
	private byte[] received;

	/** 记录回调的监听 */
	static class Recorder implements OnUploadSizeChangeListener {
		/**
		 * Each entry holds the uploaded size, total size and type exactly as passed to
		 * onUploadSizeChange.
		 */
		final List<long[]> sizes = new ArrayList<long[]>();
		String success;
		String failure;

		@Override
		public void onUploadSuccess(String str) {
			success = str;
		}

		@Override
		public void onUploadFaild(String msg) {
			failure = msg;
		}

		@Override
		public void onUploadSizeChange(long uploadsize, long totalsize, int uploadType) {
			sizes.add(new long[] { uploadsize, totalsize, uploadType });
		}
	}

	@Before
	public void setUp() throws IOException {
		server = new LocalServer(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				if (path.equals("/slow")) {
					try {
						slowGate.await();
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
				// The boundary comes from the Content-Type header, so "multipart/form-data;
				// boundary=abc" yields abc.
				String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=([^;]+).*", "$1");
				// ISO-8859-1 maps each byte to one char and back, so binary file bytes survive the
				// string slicing unchanged.
				String body = new String(LocalServer.read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
				// The field name starts just past the first name=" in the body; the data starts
				// after the blank line ending the part headers and stops before the CRLF and next
				// boundary.
				int name = body.indexOf("name=\"") + 6;
				int start = body.indexOf("\r\n\r\n", name) + 4;
				int end = body.indexOf("\r\n--" + boundary, start);
				received = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
				// /refuse answers with an error text under status 200; any other path gets the
				// field name, a colon and the byte count, such as data:4194304.
				String reply = path.equals("/refuse") ? "error: too large"
						: body.substring(name, body.indexOf('"', name)) + ":" + received.length;
				LocalServer.reply(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	@After
	public void tearDown() {
		slowGate.countDown();
		server.stop();
	}

	private File file(int size) throws IOException {
		byte[] bytes = new byte[size];
		// Random bytes seeded by the size make the content repeatable and hard to compress.
		new Random(size).nextBytes(bytes);
		File file = folder.newFile();
		Files.write(file.toPath(), bytes);
		return file;
	}

	@Test
	public void uploadSendsFileAndReportsProgress() throws Exception {
		// 4 MiB is 4194304 bytes, so the expected reply is data:4194304.
		final File file = file(4 * 1024 * 1024);
		final Recorder recorder = new Recorder();
		new UploadFileUtils(file.getPath(), recorder).execute(server.url("/slow"));
		// 服务端未读取时上传停在中途
		LocalServer.waitFor(() -> !recorder.sizes.isEmpty());
		slowGate.countDown();
		LocalServer.waitFor(() -> recorder.success != null);
		// With this two-argument form the file goes out under the field name data.
		assertEquals("data:" + file.length(), recorder.success);
		assertArrayEquals(Files.readAllBytes(file.toPath()), received);
		long[] first = recorder.sizes.get(0);
		long[] last = recorder.sizes.get(recorder.sizes.size() - 1);
		// The first report is partial and the last equals the total with type value 100, and that
		// total is larger than the file alone.
		assertTrue(first[0] < first[1]);
		assertEquals(last[0], last[1]);
		assertEquals(100, last[2]);
		assertTrue(last[1] > file.length());
	}

	@Test
	public void savePathSendsCompressedCopyUnderParamName() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		File source = folder.newFile("source.png");
		FileOutputStream out = new FileOutputStream(source);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File copy = new File(folder.getRoot(), "copy.jpg");
		final Recorder recorder = new Recorder();
		// The four-argument form writes a compressed copy to copy.jpg and sends that copy, not the
		// source, under the field photo, so both the reply length and the received bytes match the
		// copy.
		new UploadFileUtils(source.getPath(), copy.getPath(), "photo", recorder).execute(server.url("/up"));
		LocalServer.waitFor(() -> recorder.success != null);
		assertTrue(copy.exists());
		assertEquals("photo:" + copy.length(), recorder.success);
		assertArrayEquals(Files.readAllBytes(copy.toPath()), received);
	}

	@Test
	public void refusedOrFailedUploadReportsFailure() throws Exception {
		final Recorder refused = new Recorder();
		// The server answers 200, yet its reply text must reach onUploadFaild.
		new UploadFileUtils(file(10).getPath(), refused).execute(server.url("/refuse"));
		LocalServer.waitFor(() -> refused.failure != null);
		assertEquals("error: too large", refused.failure);

		final Recorder failed = new Recorder();
		new UploadFileUtils(file(10).getPath(), failed).execute(LocalServer.closedUrl());
		LocalServer.waitFor(() -> failed.failure != null);
		// A refused connection gives a message starting with "error===" and no success.
		assertTrue(failed.failure, failed.failure.startsWith("error==="));
		assertNull(failed.success);
	}
}
