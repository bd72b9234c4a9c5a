/*
 * Tests ImageUtils with real pixel decoding, a temporary cache folder and a local server that
 * serves generated square PNGs. One test covers sampling on load, download caching under the URL's
 * hashCode, and loads that use a save path. Another checks that the newest address set on a view
 * wins and that a 404 leaves no cache files. The rest cover JPEG compression, EXIF degrees,
 * rotation, rounded corners, mirroring, resource streams and the sample-size and memory-size
 * arithmetic.
 */
package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * 图片的加载、缓存和处理
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private LocalServer server;
	/**
	 * Request counts per path prove that a cached image is downloaded only once; the map is
	 * concurrent because handlers run on pool threads while the test reads it.
	 */
	private final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	/**
	 * Holds every /slow/ request until it is released; tearDown always releases it so no handler
	 * thread stays blocked.
	 */
	private final CountDownLatch slowGate = new CountDownLatch(1);
	private String cacheDir;
	private Activity activity;

	@Before
	public void setUp() throws IOException {
		// /img/<边长>返回该边长的PNG,/slow/<边长>等待放行,其他返回404
		server = new LocalServer(exchange -> {
			String path = exchange.getRequestURI().getPath();
			// merge with Integer::sum starts a new path at 1 and adds 1 on each repeat.
			hits.merge(path, 1, Integer::sum);
			if (path.startsWith("/slow/")) {
				try {
					slowGate.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
			if (path.startsWith("/img/") || path.startsWith("/slow/")) {
				// The side length is the last path segment, so /img/30 serves a 30x30 PNG.
				int side = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
				LocalServer.reply(exchange, 200, png.toByteArray());
			} else {
				// An empty body is sent with length -1 by LocalServer.reply, meaning no body at
				// all.
				LocalServer.reply(exchange, 404, new byte[0]);
			}
		});
		// The trailing slash matters because the assertions build cache file names as cacheDir
		// plus the URL's hashCode by plain concatenation.
		cacheDir = folder.newFolder("cache").getPath() + "/";
		// Runs before any other ImageUtils call in each test, with that test's own folder.
		ImageUtils.init(cacheDir);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		slowGate.countDown();
		server.stop();
		// Clears memory and map state so bitmaps cached by one test cannot satisfy another test's
		// loads.
		ImageUtils.getInstance().clearCacheAndMap();
	}

	private File image(String name, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Seeding with the width makes the noise repeatable, and random opaque pixels keep
		// compressed files from shrinking to almost nothing.
		Random random = new Random(width);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// OR-ing in 0xff000000 forces full alpha on every pixel.
				bitmap.setPixel(x, y, random.nextInt() | 0xff000000);
			}
		}
		File file = new File(folder.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	private static int shownWidth(ImageView view) {
		// Gives 0 while nothing is shown, otherwise the pixel width of the displayed bitmap.
		return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void loadImageSetsSampledBitmapAndCachesDownloads() throws Exception {
		final ImageView view = new ImageView(activity);
		// 上限按采样后的大小比较,恰好容得下100x100
		int cap = ImageUtils.SINGLE_BITMAP_MAX_SIZE;
		// The field is static and shared, so its old value is saved above and restored once the
		// load has finished.
		ImageUtils.SINGLE_BITMAP_MAX_SIZE = 100 * 100 * 4;
		ImageUtils.getInstance().loadImage(false, view, image("big.png", 400, 400).getPath(), 100, 100, null);
		LocalServer.waitFor(() -> view.getDrawable() != null);
		ImageUtils.SINGLE_BITMAP_MAX_SIZE = cap;
		// 400 sampled by 4 gives 100, the largest that fits the cap.
		assertEquals(100, shownWidth(view));

		String url = server.url("/img/30");
		for (int i = 0; i < 2; i++) {
			final ImageView web = new ImageView(activity);
			// clearCache runs at the end of each pass, yet the second load makes no new request:
			// the hit count stays 1 and the file named by the URL's hashCode remains in cacheDir.
			ImageUtils.getInstance().loadImage(web, url, null);
			LocalServer.waitFor(() -> web.getDrawable() != null);
			assertEquals(30, shownWidth(web));
			ImageUtils.getInstance().clearCache();
		}
		assertEquals(1, (int) hits.get("/img/30"));
		assertTrue(new File(cacheDir + url.hashCode()).exists());

		final Bitmap[] heard = new Bitmap[1];
		String saved = folder.getRoot() + "/saved.png";
		// 指定保存路径时,第二次从文件或内存加载,不再下载
		for (int i = 0; i < 2; i++) {
			heard[0] = null;
			// The listener gets the 12-pixel bitmap on both passes, while the view keeps its
			// earlier 100-pixel image, as checked below.
			ImageUtils.getInstance().loadImage(view, server.url("/img/12"), saved, bitmap -> heard[0] = bitmap, true);
			LocalServer.waitFor(() -> heard[0] != null);
			assertEquals(12, heard[0].getWidth());
		}
		assertEquals(1, (int) hits.get("/img/12"));
		assertEquals(100, shownWidth(view));
		assertTrue(new File(saved).exists());
		ImageUtils.getInstance().clearCacheAndMap();
		// After clearCacheAndMap the memory cache has no entry under the save path.
		assertNull(ImageUtils.getBitmapFromMemoryCache(saved));
	}

	@Test
	public void newerAddressWinsAndFailedDownloadLeavesNothing() throws Exception {
		final ImageView view = new ImageView(activity);
		String slow = server.url("/slow/40");
		// The slow request goes out first and is held at the gate; the test waits until the server
		// has seen it.
		ImageUtils.getInstance().loadImage(view, slow, null);
		LocalServer.waitFor(() -> hits.containsKey("/slow/40"));
		// A second address is set on the same view while the first download is still pending.
		ImageUtils.getInstance().loadImage(view, server.url("/img/20"), null);
		LocalServer.waitFor(() -> view.getDrawable() != null);
		slowGate.countDown();
		// Releasing the gate lets the slow download finish and write its cache file, and the sleep
		// plus a main-looper run give any late result a chance to reach the view, which must still
		// show the 20-pixel image.
		LocalServer.waitFor(() -> new File(cacheDir + slow.hashCode()).exists());
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(20, shownWidth(view));

		String missing = server.url("/missing.png");
		// A 404 gives null and leaves neither the cache file nor its .temp partner, and
		// getImageLength reports 0.
		assertNull(ImageUtils.getBitmap(missing));
		assertFalse(new File(cacheDir + missing.hashCode()).exists());
		assertFalse(new File(cacheDir + missing.hashCode() + ".temp").exists());
		assertEquals(0, ImageUtils.getImageLength(missing));
		String secure = "https://localhost/a.png";
		// A file placed under the hashCode name of an https address is read from the cache;
		// nothing serves that address.
		assertTrue(image("a.png", 6, 6).renameTo(new File(cacheDir + secure.hashCode())));
		assertEquals(6, ImageUtils.getBitmap(secure).getWidth());
		// A reachable image reports a positive length.
		assertTrue(ImageUtils.getImageLength(server.url("/img/8")) > 0);
	}

	@Test
	public void compressImageFileWritesSampledJpegAndLowersQualityOverLimit() throws Exception {
		String source = image("photo.png", 160, 120).getPath();
		File best = new File(folder.getRoot(), "best.jpg");
		File smaller = new File(folder.getRoot(), "smaller.jpg");
		// The same 160x120 source is written to 40x30 bounds twice, once with Integer.MAX_VALUE
		// and once with 1 as the third argument, and the second file must come out smaller.
		assertTrue(ImageUtils.compressImageFile(source, best.getPath(), Integer.MAX_VALUE, 40, 30));
		assertTrue(ImageUtils.compressImageFile(source, smaller.getPath(), 1, 40, 30));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(best.getPath(), options);
		// The output is JPEG even though the source is PNG, at width 40, which is 160 sampled by
		// 4.
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(40, options.outWidth);
		assertTrue(smaller.length() < best.length());
		// A missing source file returns false.
		assertFalse(ImageUtils.compressImageFile(folder.getRoot() + "/none.png", best.getPath() + "2", 1, 40, 30));
	}

	@Test
	public void degreesRotationCornersMirrorAndResources() throws Exception {
		String jpeg = image("exif.jpg", 8, 8).getPath();
		// Each pair is an EXIF orientation and the degrees getImageDegree must return; a
		// horizontal flip counts as 0.
		int[][] orientations = { { ExifInterface.ORIENTATION_ROTATE_90, 90 }, { ExifInterface.ORIENTATION_ROTATE_180, 180 },
				{ ExifInterface.ORIENTATION_ROTATE_270, 270 }, { ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0 } };
		for (int[] orientation : orientations) {
			// The orientation is rewritten into the same file before each check.
			ExifInterface exif = new ExifInterface(jpeg);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation[0]));
			exif.saveAttributes();
			assertEquals(orientation[1], ImageUtils.getImageDegree(jpeg));
		}

		// Three 100-pixel-wide vertical bands, red, green and blue, in a 300x100 bitmap.
		Bitmap bands = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 100; y++) {
				bands.setPixel(x, y, colors[x / 100]);
			}
		}
		Bitmap rotated = ImageUtils.rotateBitmap(bands, 90);
		// Rotating by 90 swaps the sides, so the width becomes 100, and the red left band ends up
		// in the top rows where (50,10) lies.
		assertEquals(100, rotated.getWidth());
		assertEquals(Color.RED, rotated.getPixel(50, 10));
		for (int derection = -1; derection <= 1; derection++) {
			// derection -1, 0 and 1 pick the left, middle and right 100x100 square, as the centre
			// pixel's colour colors[derection + 1] shows, and each call gets its own first
			// argument; the corner pixel must be fully transparent after rounding with 20.
			Bitmap round = ImageUtils.getRoundCornerBitmap("k" + derection, bands, 20, 1, 1, derection);
			assertEquals(100, round.getWidth());
			assertEquals(colors[derection + 1], round.getPixel(50, 50));
			assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		}
		// The mirror adds 50 rows below the 100-pixel image, giving 150, and a pixel at y=110
		// under the blue band still carries some blue.
		Bitmap mirror = ImageUtils.getMirrorBitmap(bands, 0);
		assertEquals(150, mirror.getHeight());
		assertEquals(Color.BLUE, mirror.getPixel(250, 50));
		assertTrue(Color.blue(mirror.getPixel(250, 110)) > 0);

		// Resolves a drawable by name, and an unknown name gives null.
		assertNotNull(ImageUtils.getInputStreamFromResource(activity, "loadding_error"));
		assertNull(ImageUtils.getInputStreamFromResource(activity, "no_such_drawable"));
	}

	@Test
	public void samplingAndMemorySizeRules() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 400;
		options.outHeight = 300;
		// For 400x300, a request of 100x75 gives 4 since 400/4 = 100 still meets it, 101 gives 2
		// since 4 would drop below it, and the full size gives 1.
		assertEquals(4, ImageUtils.calculateInSampleSize(options, 100, 75));
		assertEquals(2, ImageUtils.calculateInSampleSize(options, 101, 75));
		assertEquals(1, ImageUtils.calculateInSampleSize(options, 400, 300));
		// Bytes per pixel are 4 for ARGB_8888, 2 for RGB_565 and 1 for ALPHA_8 or null, so
		// 400*300*4 = 480000.
		assertEquals(480000, ImageUtils.getBitmapMemorySize(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888));
		assertEquals(240000, ImageUtils.getBitmapMemorySize(400, 300, Bitmap.Config.RGB_565));
		assertEquals(120000, ImageUtils.getBitmapMemorySize(400, 300, Bitmap.Config.ALPHA_8));
		assertEquals(120000, ImageUtils.getBitmapMemorySize(400, 300, null));
	}
}
