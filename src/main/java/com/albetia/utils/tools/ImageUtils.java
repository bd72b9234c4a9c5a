/*
 * Loads, caches and reshapes Android bitmaps from local files, app drawables and HTTP or HTTPS
 * addresses. getBitmap tries the in-memory LRU cache first, then decodes a local file, and last
 * downloads the image into a ".temp" file that is renamed once complete. For web addresses the
 * file is CACHE_DIR plus the address's hash code, unless a save path is given. Each decode first
 * reads only the bounds, picks a power-of-two sample size from the requested width and height, and
 * then keeps doubling it until the byte estimate fits a per-image limit derived from the heap.
 * loadImage binds an ImageView to its URL in a weak map and submits an ImageLoadTask to a shared
 * fixed pool, and isImageReUsed compares a model's URL with the view's current binding. The pool,
 * cache, map and cache directory are all static and shared, so init or getInstance(cache_dir)
 * should set CACHE_DIR before web images are saved to the default place.
 */
package com.albetia.utils.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.albetia.utils.model.ImageLoadModel;
import com.albetia.utils.model.ImageLoadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Instances hold only the handler and the loadImage, view-binding and cache-clearing methods;
 * everything they use is static and shared by every caller.
 */
@SuppressLint("HandlerLeak")
public class ImageUtils {

	// 日志标签
	private static final String tag = "ImageUtils";

	/**
	 * Runs ImageLoadTask jobs. init(cache_dir, thread_size) and setThreadSize replace it, and
	 * setThreadSize first calls shutdownNow on the old pool, which interrupts running loads and
	 * drops queued ones.
	 */
	private static ExecutorService downloadService = null;

	// 图片缓存
	private static LruCache<String, Bitmap> lruCache = null;

	// 图片与imageView绑定的集合
	private static Map<ImageView, String> imageMap = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	// 下载线程大小
	private static int THREAD_SIZE = 10;

	// 图片保存位置
	private static String CACHE_DIR = null;

	// 单张图片最大的大小
	public static int SINGLE_BITMAP_MAX_SIZE = 0;

	// 单例
	private static ImageUtils imageUtils;

	// 加载任务使用的handler
	private Handler handler = new Handler() {
		// Messages get only the default handling. Handler() with no looper binds to the looper of
		// the thread that builds the singleton, so the first getInstance call must come from a
		// thread that has a looper, such as the main thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	static {

		// Runs once, when the class is first touched and before init or getInstance. The pool
		// therefore starts with THREAD_SIZE threads, and the cache budget is fixed from the heap
		// limit at that moment.
		Log.i(tag, "image utils is create");

		// 生成线程池
		downloadService = Executors.newFixedThreadPool(THREAD_SIZE);

		// 获得当前应用程序最大内存的1/8
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);

		// The per-image limit is a quarter of the cache budget, which is 1/32 of the maximum heap.
		// With a 256 MB heap, the cache holds 32 MB and one image may take 8 MB.
		SINGLE_BITMAP_MAX_SIZE = maxMemory / 4;

		// The cache weighs entries in bytes, not by count, because sizeOf returns row bytes times
		// height. A 1000x800 ARGB_8888 bitmap has 4000 row bytes and weighs 3,200,000.
		lruCache = new LruCache<String, Bitmap>(maxMemory) {

			// 每个图片的大小为每个像素的每行大小乘以多少行
			protected int sizeOf(String key, Bitmap value) {

				// 每行字节数乘以行数为图片实际占内存大小
				int size = value.getRowBytes() * value.getHeight();

				Log.i(tag, "图片的大小是==" + size);

				// 单位是byte
				return size;
			}
		};
	}

	private ImageUtils() {
		Log.i(tag, "image utils is create1");
	}

	/**
	 * @param cache_dir
	 *            sd卡缓存目录
	 */
	public static void init(String cache_dir) {
		// Only the directory changes; the pool keeps its size. Paths are built by appending a hash
		// code straight onto this string, so it should end with a separator.
		CACHE_DIR = cache_dir;

	}

	/**
	 * @param cache_dir
	 *            sd卡缓存目录
	 * @param thread_size
	 *            同时下载线程数
	 */
	public static void init(String cache_dir, int thread_size) {
		CACHE_DIR = cache_dir;
		// Unlike setThreadSize, this accepts any value. Executors.newFixedThreadPool throws
		// IllegalArgumentException when thread_size is below 1.
		downloadService = Executors.newFixedThreadPool(thread_size);

	}

	/**
	 * 获得ImageUtils单例
	 * 
	 * @return ImageUtils 的单例
	 */
	public synchronized static ImageUtils getInstance() {
		// Synchronized, so two threads racing here cannot create two instances, each with its own
		// handler.
		if (imageUtils == null) {
			imageUtils = new ImageUtils();
		}
		return imageUtils;
	}

	/**
	 * 获得ImageUtils单例
	 * 
	 * @param cache_dir
	 *            sd卡缓存目录
	 * @return ImageUtils 的单例
	 */
	public synchronized static ImageUtils getInstance(String cache_dir) {
		if (imageUtils == null) {
			imageUtils = new ImageUtils();
		}

		// cache_dir replaces CACHE_DIR whenever the two differ. A null cache_dir sets CACHE_DIR to
		// null when it was empty, and throws NullPointerException from equals when it was not.
		if (TextUtils.isEmpty(CACHE_DIR) || !cache_dir.equals(CACHE_DIR)) {
			CACHE_DIR = cache_dir;
		}

		return imageUtils;
	}

	/**
	 * 设置同时下载的最大线程数
	 * 
	 * @param thread_size
	 *            最大线程
	 */
	public static void setThreadSize(int thread_size) {

		// Values below 1 are ignored, which also keeps newFixedThreadPool from throwing.
		if (thread_size < 1) {
			return;
		}

		// Tasks dropped by shutdownNow are not resubmitted to the new pool, so their views never
		// receive an image from them.
		if (downloadService != null) {
			downloadService.shutdownNow();
			downloadService = Executors.newFixedThreadPool(thread_size);
		}
	}

	/**
	 * 根据资源ID获得输入流
	 * 
	 * @param context
	 *            上下文
	 * @param id
	 *            资源ID
	 * @return 同步返回输入流
	 */
	public static InputStream getInputStreamFromResource(Context context, int id) {
		// openRawResource throws Resources.NotFoundException for an unknown id. The caller owns
		// the returned stream and must close it.
		return context.getResources().openRawResource(id);
	}

	/**
	 * @param context
	 *            上下文
	 * @param name
	 *            资源ID文件名称
	 * @return 对应的输入流
	 */
	public static InputStream getInputStreamFromResource(Context context, String name) {
		// Looks the name up only among drawables of the app's own package. getIdentifier returns 0
		// when there is no match, and that gives null here.
		int id = context.getResources()
				.getIdentifier(context.getPackageName() + ":drawable/" + name, null, null);
		if (id != 0) {
			return getInputStreamFromResource(context, id);
		}

		return null;
	}

	/**
	 * 根据文件路径获得位图
	 * 
	 * @param filePath
	 *            sd卡图片路径
	 * @return 从文件中获得的位图
	 */
	public static Bitmap getBitmapFromFile(String filePath) {
		// Sizes of 0 and 0 mean no requested dimensions, so only the per-image memory limit can
		// shrink the result.
		return getBitmapFromFile(filePath, 0, 0);
	}

	/**
	 * 根据文件路径获得位图
	 * 
	 * @param filePath
	 *            sd卡图片路径
	 * @param showBigImage
	 *            是否显示大图
	 * @return 从文件中获得的位图
	 */
	public static Bitmap getBitmapFromFile(String filePath, boolean showBigImage) {
		return getBitmapFromFile(filePath, 0, 0, showBigImage);
	}

	/**
	 * @param filePath
	 *            图片路径
	 * @param reqHeight
	 *            允许显示的最大高度
	 * @param reqWidth
	 *            允许显示的最大宽度
	 * @return 对应的bitmap
	 */
	public static Bitmap getBitmapFromFile(String filePath, int reqHeight, int reqWidth) {

		return getBitmapFromFile(filePath, reqHeight, reqWidth, false);
	}

	/**
	 * @param filePath
	 *            图片路径
	 * @param reqHeight
	 *            允许显示的最大高度
	 * @param reqWidth
	 *            允许显示的最大宽度
	 * @param showBigImage
	 *            是否显示大图
	 * @return 对应的bitmap
	 */
	public static Bitmap getBitmapFromFile(String filePath, int reqHeight, int reqWidth, boolean showBigImage) {

		// A "<path>.temp" sibling is the file downloadImage is still writing. While it exists the
		// image counts as absent and null is returned, so a half-written download is never
		// decoded.
		File file = new File(filePath);
		File tempFile = new File(filePath + ".temp");

		Bitmap bitmap = null;

		// 首先判断文件是否存在
		if (file.exists() && !tempFile.exists()) {

			BitmapFactory.Options opts = new BitmapFactory.Options();

			// inJustDecodeBounds stays true through every probing decode here and in
			// compressBitmap. putBitmapToCache resets it to false just before the real pixel
			// decode.
			opts.inJustDecodeBounds = true;

			// 加载位图信息到opts中
			BitmapFactory.decodeFile(filePath, opts);

			Log.i(tag, "getBitmapFromFile width==" + reqHeight);

			// 如果设置了最大宽度和最大高度
			if (reqHeight != 0 && reqWidth != 0) {

				// inSampleSize最小值为1
				// 计算inSampleSize
				opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
				// 按采样率重新读取宽高,下面的大小按采样后的图片计算
				BitmapFactory.decodeFile(filePath, opts);
				Log.i(tag, "getBitmapFromFile reqWidth===" + reqWidth + "===reqHeight===" + reqHeight + "==="
						+ opts.inSampleSize);
			}

			// 根据config获得bitmap大小 byte
			int bitmapMemorySize = getBitmapMemorySize(opts);

			Log.i(tag, "getBitmapFromFile getBitmap bitmap size===" + bitmapMemorySize);

			// 单张图片允许的最大值
			long memory = 0;
			// 如果要显示大图
			if (showBigImage) {
				// Large images may use whichever is greater, the free-heap estimate or the fixed
				// cap.
				memory = getMemory() > SINGLE_BITMAP_MAX_SIZE ? getMemory() : SINGLE_BITMAP_MAX_SIZE;
			} else {
				memory = SINGLE_BITMAP_MAX_SIZE;
			}
			// Example: a 4000x3000 image with the default ARGB_8888 config estimates 48,000,000
			// bytes. Against an 8 MB limit, compressBitmap raises the sample size to 2 (12,000,000
			// bytes) and then to 4 (3,000,000 bytes), which fits.
			if (bitmapMemorySize > memory) {

				// 压缩图片
				opts = compressBitmap(memory, opts, filePath);
			}

			// 解析图片信息获得bitMap
			bitmap = putBitmapToCache(filePath, opts);

			if (bitmap != null) {
				Log.i(tag, "getBitmapFromFile getbitmap bitmap width===" + bitmap.getWidth() + "======"
						+ bitmap.getHeight());
			}
		}

		// Null when the file is missing, a temp sibling exists, or both decode attempts in
		// putBitmapToCache fail.
		return bitmap;
	}

	/**
	 * 获得位图（如果不存在则直接返回为null）
	 * 
	 * @param path
	 *            文件路径或下载地址
	 * @return 对应的位图
	 */
	public static Bitmap getBitmap(String path) {

		// A null savePath makes web addresses resolve to CACHE_DIR plus the address's hash code,
		// the same name downloadImage writes.
		return getBitmap(path, null, 0, 0, false);
	}

	/**
	 * 获得位图（如果不存在则直接返回为null）
	 * 
	 * @param path
	 *            文件路径或下载地址
	 * @return 对应的位图
	 */
	public static Bitmap getBitmap(String path, boolean showBigImage) {

		return getBitmap(path, null, 0, 0, showBigImage);
	}

	/**
	 * 根据链接或文件路径获得文件
	 * 
	 * @param path
	 *            下载地址或文件保存路径
	 * @param reqWidth
	 *            允许显示的最大宽度
	 * @param reqHeight
	 *            允许显示的最大高度
	 * @return 对应的bitmap
	 */

	public static Bitmap getBitmap(String path, String savePath, int reqWidth, int reqHeight, boolean showBigImage) {

		Bitmap bitmap = null;

		// 如果路径为空则直接返回
		if (TextUtils.isEmpty(path)) {
			return bitmap;
		}

		// Two keys are in play. For web addresses the memory lookup below uses the URL, while file
		// decoding and caching use filePath.
		String filePath = "";

		// 如果是网址
		if (path.startsWith("http://") || path.startsWith("https://")) {

			// 文件保存路径,与downloadImage保存的位置一致
			filePath = savePath == null ? CACHE_DIR + path.hashCode() : savePath;
			Log.i(tag, "图片的Url==" + path);

			Log.i(tag, "图片的保存路径===" + filePath);
		} else {
			// For local paths the same string serves as the file to read and as the cache key in
			// both lookups.
			filePath = path;
		}

		// 首先从lru缓存中获取
		bitmap = getBitmapFromMemoryCache(path);

		// 如果为空则从文件中获取
		if (bitmap == null) {

			// putBitmapToCache stores under filePath, not the URL. A repeat load of a web image
			// therefore misses the first lookup and is served from the cache inside
			// putBitmapToCache, after one more bounds decode.
			bitmap = getBitmapFromFile(filePath, reqHeight, reqWidth, showBigImage);

			// Only web addresses go on to a download; a missing local file simply returns null.
			if (bitmap == null) {

				// 否则如果是网络图片则要从网络中下载
				if (path.startsWith("http://") || path.startsWith("https://")) {

					// 如果图片下载成功
					if ((filePath = downloadImage(path, savePath)) != null) {

						// filePath now holds the path that downloadImage returned, which equals
						// the one computed above for the same savePath.
						bitmap = getBitmapFromFile(filePath, reqHeight, reqWidth, showBigImage);

					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * @param showBigImage
	 *            是否显示大图
	 * @param targetView
	 *            目标控件
	 * @param url
	 *            图片的地址或者本地地址
	 * @param maxWidth
	 *            允许加载的最大宽度
	 * @param maxHeight
	 *            允许加载的最大高度
	 * @param onLoadFinishListener
	 *            图片加载完成的回调
	 * @param isAll
	 *            是否全部加载
	 */
	public void loadImage(Boolean showBigImage, ImageView targetView, String url, int maxWidth, int maxHeight,
			OnLoadFinishListener onLoadFinishListener, boolean... isAll) {

		loadImage(showBigImage, targetView, url, null, maxWidth, maxHeight, onLoadFinishListener, isAll);
	}

	/**
	 * @param showBigImage
	 *            : 是否显示大图
	 * @param targetView
	 *            ：需要加载图片的目标控件
	 * @param url
	 *            ：图片的地址或者本地地址
	 * @param savePath
	 *            ：图片保存的路径，如果为null的话则保存在默认路径
	 * @param maxWidth
	 *            允许加载的最大宽度
	 * @param maxHeight
	 *            允许加载的最大高度
	 * @param onLoadFinishListener
	 *            ：图片加载完成的监听
	 * @param isAll
	 *            : 是否全部加载，只取isAll[0]，默认为false
	 */
	public void loadImage(Boolean showBigImage, ImageView targetView, String url, String savePath, int maxWidth,
			int maxHeight, OnLoadFinishListener onLoadFinishListener, boolean... isAll) {

		Log.i("imgdev", "开始加载图片======" + url);
		// 将imageView与加载的url路径绑定
		putImageViewToMap(targetView, url);

		boolean is_all = false;
		if (isAll != null && isAll.length > 0) {
			is_all = isAll[0];
		}

		// The model receives the maximum height before the maximum width, mirroring
		// getBitmapFromFile's parameter order.
		ImageLoadModel loadModel = new ImageLoadModel(targetView, url, maxHeight, maxWidth, showBigImage, savePath,
				is_all);

		// The binding is made on the calling thread before the task is queued. A later loadImage
		// for the same view rebinds it to the newer URL before either task runs.
		downloadService.submit(new ImageLoadTask(loadModel, handler, onLoadFinishListener));

	}

	/**
	 * @param targetView
	 *            :目标控件
	 * @param url
	 *            ：路径
	 * @param onLoadFinishListener
	 *            加载完成的回调
	 * @param isAll
	 *            ：是否要全部加载 ImageUtils.getInstance().loadImage(targetView, url, listener,
	 *            false)
	 */
	public void loadImage(ImageView targetView, String url, OnLoadFinishListener onLoadFinishListener,
			boolean... isAll) {

		// Zero sizes turn off sampling by dimension, leaving only the memory limit.
		loadImage(false, targetView, url, 0, 0, onLoadFinishListener, isAll);

	}

	/**
	 * @param targetView
	 *            :目标控件
	 * @param url
	 *            ：路径
	 * @param onLoadFinishListener
	 *            加载完成的回调
	 * @param isAll
	 *            ：是否要全部加载
	 * @param savePath
	 *            保存路径
	 */
	public void loadImage(ImageView targetView, String url, String savePath,
			OnLoadFinishListener onLoadFinishListener, boolean... isAll) {
		loadImage(false, targetView, url, savePath, 0, 0, onLoadFinishListener, isAll);

	}

	/**
	 * @param showBigImage
	 *            是否显示大图
	 * @param targetView
	 *            :目标控件
	 * @param url
	 *            ：路径
	 * @param onLoadFinishListener
	 *            加载完成的回调
	 * @param isAll
	 *            ：是否要全部加载 ImageUtils.getInstance().loadImage(targetView, url, listener,
	 *            false)
	 */
	public void loadImage(Boolean showBigImage, ImageView targetView, String url,
			OnLoadFinishListener onLoadFinishListener, boolean... isAll) {

		loadImage(showBigImage, targetView, url, 0, 0, onLoadFinishListener, isAll);
	}

	/**
	 * @param showBigImage
	 *            是否显示大图
	 * @param targetView
	 *            :目标控件
	 * @param url
	 *            ：路径
	 * @param savePath
	 *            :图片保存路径
	 * @param onLoadFinishListener
	 *            加载完成的回调
	 * @param isAll
	 *            ：是否要全部加载
	 */
	public void loadImage(Boolean showBigImage, ImageView targetView, String url, String savePath,
			OnLoadFinishListener onLoadFinishListener, boolean... isAll) {
		loadImage(showBigImage, targetView, url, savePath, 0, 0, onLoadFinishListener, isAll);
	}

	/**
	 * 用来获得bitmap的大小
	 * 
	 * @param options
	 *            BitmapFactory.Options
	 * @return bitmap占用的字节数
	 */
	public static int getBitmapMemorySize(BitmapFactory.Options options) {
		int byteSize = 0;
		// 首先判断对象是否为空
		if (options != null) {
			// Meaningful only after a bounds decode has filled outWidth and outHeight, which
			// already reflect inSampleSize.
			byteSize = getBitmapMemorySize(options.outWidth, options.outHeight, options.inPreferredConfig);
		}

		// 返回单位是byte
		Log.i(tag, "getBitmapFromFile bitmap size==" + byteSize);
		return byteSize;
	}

	/**
	 * 计算位图的大小
	 * 
	 * @param width
	 *            位图的宽度
	 * @param height
	 *            位图的高度
	 * @param inPreferredConfig
	 *            位图色彩格式
	 * @return 位图占用的字节数
	 */
	public static int getBitmapMemorySize(int width, int height, Bitmap.Config inPreferredConfig) {
		// Bytes per pixel are 1 for ALPHA_8, 2 for ARGB_4444 and RGB_565, 4 for ARGB_8888, and 1
		// for other or null configs. A 1920x1080 ARGB_8888 image gives 8,294,400. The int product
		// overflows above about 536 million pixels at 4 bytes.
		int byteSize = 0;

		// 根据config获得bitmap大小 byte字节数
		if (inPreferredConfig != null) {
			switch (inPreferredConfig) {
			case ALPHA_8:
				byteSize = width * height;
				break;
			case ARGB_4444:
				byteSize = width * height * 2;
				break;
			case ARGB_8888:
				byteSize = width * height * 4;
				break;
			case RGB_565:
				byteSize = width * height * 2;
				break;
			default:
				byteSize = width * height;
				break;
			}
		} else {
			byteSize = width * height;
		}

		return byteSize;
	}

	/**
	 * 将文件按照压缩率进行压缩直到小于设置的单张图片允许的最大值
	 * 
	 * @param SINGLE_BITMAP_MAX_SIZE
	 *            设置的允许的最大值
	 * @param opts
	 *            BitmapFactory.Options
	 * @param filePath
	 *            文件路径
	 * @return 压缩后的BitmapFactory.Options
	 */

	public static BitmapFactory.Options compressBitmap(long SINGLE_BITMAP_MAX_SIZE, BitmapFactory.Options opts,
			String filePath) {
		// A limit of zero or below could never be met, so opts is returned unchanged instead of
		// looping.
		if (SINGLE_BITMAP_MAX_SIZE > 0 && (opts != null)) {
			// The parameter hides the static field of the same name, so the caller's limit is what
			// counts. A limit of 0 or less, or null opts, returns opts untouched.
			int bitmapMemorySize = getBitmapMemorySize(opts);
			// A zero inSampleSize is treated as 1, so the first pass uses 2.
			int sampleValue = opts.inSampleSize == 0 ? 1 : opts.inSampleSize;
			// Each pass re-runs a bounds-only decode, so opts must still have inJustDecodeBounds
			// set. Halving both sides roughly quarters the estimate on each pass.
			while (bitmapMemorySize > SINGLE_BITMAP_MAX_SIZE) {
				// 将采样率翻倍
				sampleValue = sampleValue * 2;
				opts.inSampleSize = sampleValue;

				BitmapFactory.decodeFile(filePath, opts);

				// 根据inSampleSize压缩以后计算压缩后的图片的bitmap大小
				bitmapMemorySize = getBitmapMemorySize(opts);

			}
		}
		// The caller's Options object is changed in place and also returned.
		return opts;
	}


	/**
	 * 将文件生成Bitmap,并将其缓存
	 * 
	 * @param filePath
	 *            文件路径
	 * @param opts
	 * @return bitmap
	 */
	public synchronized static Bitmap putBitmapToCache(String filePath, BitmapFactory.Options opts) {

		return putBitmapToCache(filePath, opts, false);
	}

	/**
	 * 将文件生成Bitmap,并将其缓存
	 * 
	 * @param filePath
	 *            文件路径
	 * @param opts
	 * @param removeOld
	 *            是否先移除缓存中已有的bitmap
	 * @return bitmap
	 */
	public synchronized static Bitmap putBitmapToCache(String filePath, BitmapFactory.Options opts, boolean removeOld) {
		// With removeOld, any cached entry for the path is dropped so the file is decoded again
		// with the new options. compressImageFile relies on this after it changes the sample size.
		Bitmap bitmap = null;
		// 如果需要移除缓存中已有的bitmap
		if (removeOld && lruCache.get(filePath) != null) {
			Bitmap oldBitmap = lruCache.get(filePath);
			// 如果已经被系统回收
			if (oldBitmap.isRecycled()) {
				oldBitmap = null;
				// 否则
			} else {
				System.gc();
				oldBitmap = null;
			}

			lruCache.remove(filePath);
		}

		// An existing entry wins over decoding, so the options passed in are ignored when filePath
		// is already cached.
		if (lruCache.get(filePath) == null && null != filePath) {

			// This changes the caller's Options too, so later probing with the same object would
			// allocate pixels.
			opts.inJustDecodeBounds = false;

			Log.i(tag, "getBitmapFromFile memory===" + getMemory() * 4);

			// Throwable rather than Exception, so an OutOfMemoryError from the pixel allocation is
			// caught.
			try {
				bitmap = BitmapFactory.decodeFile(filePath, opts);
			} catch (Throwable e) {

				// 第一次如果发生oom，则将所有bitmap回收，再次创建
				lruCache.evictAll();

				System.gc();

				// 再次创建bitmap
				try {
					bitmap = BitmapFactory.decodeFile(filePath, opts);
				} catch (Throwable e2) {
					// A second failure leaves bitmap null, so nothing is cached and the caller
					// receives null.
					e2.printStackTrace();
					// 如果发生第二次oom，直接释放bitmap不缓存
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap = null;
						System.gc();

					}

					Log.i(tag, "getBitmapFromFile error ==" + e2.getMessage());
				}
			}

			// A decode that returns null, for example on an unreadable file, is not cached, so the
			// next call tries again.
			if (bitmap != null) {
				// 将位图添加到lru缓存集合中
				lruCache.put(filePath, bitmap);
			}
		} else {
			bitmap = lruCache.get(filePath);
		}

		return bitmap;
	}

	/**
	 * 直接将bitmap缓存，不计算大小等操作
	 * 
	 * @param cache_key
	 *            缓存key
	 * @param cache_value
	 *            要缓存的bitmap
	 */
	private static void putBitmapToCacheSimple(String cache_key, Bitmap cache_value) {

		// Entries added here are weighed by sizeOf like any other and can evict images loaded from
		// files.
		lruCache.put(cache_key, cache_value);
	}

	/**
	 * 将图片控件与url加入imageMap中
	 * 
	 * @param imageView
	 *            ImageView
	 * @param path
	 *            图片路径
	 */
	public synchronized void putImageViewToMap(ImageView imageView, String path) {
		if (imageView == null) {
			return;
		}

		// Both branches end with the same mapping. Because the map is weak, a view no longer
		// referenced elsewhere drops out without removeCacheView.
		if (imageMap.get(imageView) == null) {
			imageMap.put(imageView, path);
		} else {
			imageMap.remove(imageView);
			imageMap.put(imageView, path);
		}
	}

	/**
	 * 从lru缓存中获得bitmap，如果已被回收则将其从缓存中移除
	 * 
	 * @param path
	 *            网络图片或者地址
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromMemoryCache(String path) {
		Bitmap bitmap = null;

		if (lruCache != null) {
			bitmap = lruCache.get(path);
			if (bitmap != null) {

				// A recycled bitmap cannot be drawn, so it is removed and reported as a miss,
				// which sends getBitmap to the file.
				if (bitmap.isRecycled()) {
					bitmap = null;
					lruCache.remove(path);
				}

			}
		}

		return bitmap;
	}



	/**
	 * 根据指定的宽度和高度来计算inSampleSize
	 * 
	 * @param options
	 *            BitmapFactory.Options
	 * @param reqWidth
	 *            指定加载图片的最大宽度
	 * @param reqHeight
	 *            指定加载图片的最大高度
	 * @return int 压缩比
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 如果要改变图片大小，inSampleSize表示图片宽高为原来的多少分之一

		// 原图的宽度和高度
		final int height = options.outHeight;
		// Callers pass positive sizes; getBitmapFromFile calls this only when both are non-zero.
		final int width = options.outWidth;

		// Example: a 4000x3000 image with reqWidth 1000 and reqHeight 750 has halves 2000 and
		// 1500. Both stay at or above the request at 1 and at 2, so the size becomes 4. At 4, 375
		// falls below 750, so 4 is returned and the image decodes to exactly 1000x750.
		int inSampleSize = 1;

		// 如果原图的宽度和高度中的一个大于要加载图片的最大高度宽度的话
		// 则要设置图片压缩比
		if (height > reqHeight || width > reqWidth) {

			// 原图宽高的一半
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;


			// 取最大的2的幂作为inSampleSize，保证最终图片的宽高都不小于要求的宽高
			while ((heightRatio / inSampleSize) >= reqHeight && (widthRatio / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * 根据图片下载链接下载图片并保存，根据path获得保存的文件名称，如果下载失败或者文件大小为0，则返回null
	 * 
	 * @param path
	 *            网络图片路径
	 * @param savePath
	 *            如果手动设置保存路径则为此路径，如果不设置则为基础路径+自动生成的文件名称
	 * @return String 手动设置的路径或自动生成的图片的保存路径
	 */
	public static String downloadImage(String path, String savePath) {

		// The default name is the address's String.hashCode in decimal, which may carry a minus
		// sign. It matches the name getBitmap looks for.
		String filePath = path.hashCode() + "";

		Log.i(tag, "downloadImage url==" + path + "==" + filePath);

		File saveFile = null;
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		// Downloads of one address take turns, so two tasks never write the same ".temp" file at
		// once.
		synchronized (path.intern()) {
			try {

				// 如果为空则需要手动生成路径
				if (savePath == null) {

					// 初始化文件目录
					File directory = new File(CACHE_DIR);
					// If mkdirs fails, opening the FileOutputStream throws, and the catch removes
					// the temp file and returns null.
					if (!directory.exists()) {
						directory.mkdirs();
					}

					filePath = CACHE_DIR + filePath;

				} else {

					// 否则为用户设置的值
					filePath = savePath;

				}

				saveFile = new File(filePath + ".temp");

				URL url = new URL(path);

				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				// 超时为6s
				connection.setReadTimeout(6000);

				// 获得图片的大小
				long total = connection.getContentLength();
			
				//如果图片大小为0，直接返回
				if (total == 0) {
					connection.disconnect();
					return null;
				}


				// getContentLength is -1 when the server sends no length. Such downloads continue,
				// and the completeness check below skips them.
				Log.i("imgdev", "图片的大小=========" + total);

				is = connection.getInputStream();

				// getInputStream throws for error responses such as 404, which lands in the catch.
				int len = 0;

				// 读取缓冲区
				byte[] bytes = new byte[2048];

				// Writing goes to the temp name, so getBitmapFromFile treats the image as absent
				// until the rename.
				fos = new FileOutputStream(saveFile);

				// 当前已经下载的
				long down = 0;

				while ((len = is.read(bytes)) != -1) {
					down += len;
					fos.write(bytes, 0, len);

				}

				// Both streams are closed before the length check and the rename, so all bytes are
				// on disk when the final name appears.
				fos.close();
				is.close();

				Log.i("imgdev", "已下载=====" + down);

				// 如果已下载的大小与图片大小不一致，则直接删除临时文件
				if (down != total && total != -1) {
					// Example: a total of 50,000 with only 30,000 bytes read deletes the partial
					// temp file and returns null.
					saveFile.delete();
					return null;
				}

				Log.i("ceshi", "下载的图片======" + down + "===total=" + total + "===" + filePath);

				// The final name appears only after a complete copy, so readers never see partial
				// content under it.
				saveFile.renameTo(new File(filePath));

				return filePath;

			} catch (Exception e) {
				// Any failure, including a malformed URL or a network error, closes what was
				// opened, deletes the temp file and returns null.
				e.printStackTrace();
				// 出错时同样关闭流和连接
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
				if (saveFile != null) {
					saveFile.delete();
				}
				Log.i(tag, "下载图片失败==" + e.getMessage() + "==" + e.getClass());
				return null;
			}
		}
	}

	/**
	 * Returns the text after the last "/", so "a/b/c.png" gives "c.png". split drops trailing
	 * empty parts, so "a/b/" gives "b".
	 */
	private static String getSavePathFromUrl(String url) {

		String savePath = "";

		String[] splits = url.split("/");
		if (splits.length > 0) {
			savePath = splits[splits.length - 1];
		}

		return savePath;
	}

	/**
	 * 根据链接获得图片大小
	 * 
	 * @param urlString
	 *            图片链接
	 * @return 图片大小，失败时返回0
	 */
	public static long getImageLength(String urlString) {
		// Issues a full GET just to read the header. Non-200 responses and exceptions give 0,
		// while a response without a length gives -1.
		try {
			URL url = new URL(urlString);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			// 超时为6s
			connection.setReadTimeout(6000);
			
			Log.i(tag, "getImageLength responce code==" + connection.getResponseCode()+"==="+connection.getContentLength());

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 0;
			}

			return connection.getContentLength();

		} catch (Exception e) {
			Log.i(tag, "getImageLength error==" + e.getMessage() + "==" + e.getClass());
			e.printStackTrace();
			return 0;
		}
	}


	/**
	 * 清空lru缓存
	 */
	public void clearCache() {
		// Only the memory cache is emptied; view bindings and downloaded files stay.
		if (lruCache != null) {
			lruCache.evictAll();

		}
	}

	/**
	 * 释放内存
	 */
	public void clearCacheAndMap() {
		if (lruCache != null) {
			// Once bindings are gone, isImageReUsed returns true for any pending model whose view
			// is set.
			imageMap.clear();
			lruCache.evictAll();
		}
	}

	/**
	 * 判断当前控件的路径是否发生改变
	 * 
	 * @param loadModel
	 *            图片加载页面要素
	 * @return true为复用，false为没有复用
	 */
	public static boolean isImageReUsed(ImageLoadModel loadModel) {

		// A model without a view gives false. A view with no binding, as after removeCacheView or
		// clearCacheAndMap, gives true.
		if (imageMap != null && loadModel.getImageView() != null) {
			String tag = imageMap.get(loadModel.getImageView());

			if (tag == null || tag != loadModel.getUrl()) {
				// 如果与任务相关的控件的tag不同则直接返回
				Log.i(tag, "tag is==" + tag);
				Log.i(tag, "image string==" + loadModel.getImageView().toString());
				Log.i(tag, "拦截===" + loadModel.getUrl());

				return true;
			}
		}

		return false;
	}

	/**
	 * 移除与view相关的缓存
	 * 
	 * @param imageView
	 */
	public static void removeCacheView(ImageView imageView) {

		// Later isImageReUsed checks for this view return true until loadImage binds it again.
		if (imageMap != null && imageMap.containsKey(imageView)) {
			imageMap.remove(imageView);
		}

	}

	/**
	 * 释放缓存图片内存
	 * 
	 * @param cache_key
	 */
	public static void removeCacheBitmap(String cache_key) {

		// Only the cache entry is removed; the bitmap is not recycled, so anyone still holding it
		// can draw it.
		Bitmap bitmap = lruCache.get(cache_key);
		// 如果有数据，判断bitmap是否已经被回收
		if (bitmap != null) {
			// 否则判断一下是否已被回收
			if (!bitmap.isRecycled()) {
				bitmap = null;

			}
		}

		lruCache.remove(cache_key);
	}

	/**
	 * 获得缓存大小
	 * 
	 * @return 可用于缓存的内存大小
	 */
	public static long getMemory() {
		// The megabyte figures feed only the log line; the result uses the byte values.
		double max = Runtime.getRuntime().maxMemory() / 1024.0 / 1024.0;
		double total = Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0;
		double free = Runtime.getRuntime().freeMemory() / 1024.0 / 1024.0;

		long maxBytes = Runtime.getRuntime().maxMemory();
		long totalBytes = Runtime.getRuntime().totalMemory();
		long freeBytes = Runtime.getRuntime().freeMemory();

		Log.i(tag, "max==" + max + "==total==" + total + "==free==" + free);

		// The heap can still grow by max minus total, and free is unused within total. Example:
		// max 256 MB, total 64 MB and free 16 MB give (256 - 64 + 16) / 4 = 52 MB.
		return (maxBytes - totalBytes + freeBytes) / 4;
	}

	/**
	 * 获得图片的旋转角
	 * 
	 * @param filePath
	 *            filePath 文件路径
	 * @return 旋转角度
	 */
	public static int getImageDegree(String filePath) {
		// Orientations other than the three rotations, such as flips, give 0. So do a missing tag
		// and a read error.
		int degree = 0;
		try {

			ExifInterface exifInterface = new ExifInterface(filePath);
			// 获取图片的旋转角度，有旋转角度时，图片属性里面会有“Orientation”属性
			int degreeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (degreeInt) {
			case ExifInterface.ORIENTATION_ROTATE_90: {
				// 顺时针旋转90度
				degree = 90;

			}
				break;
			case ExifInterface.ORIENTATION_ROTATE_180: {
				// 顺时针旋转180度
				degree = 180;
			}

				break;
			case ExifInterface.ORIENTATION_ROTATE_270: {
				// 顺时针旋转270度
				degree = 270;
			}

				break;

			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(tag, "get image degree error==" + e.getMessage() + "==" + e.getClass());
		}
		return degree;
	}

	/**
	 * 将图片旋转
	 * 
	 * @param degree
	 *            旋转度数
	 * @param bitmap
	 *            原图的bitmap
	 * @return 旋转后的bitmap
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// A null input returns null. Rotating by 90 or 270 swaps the result's width and height.
		Bitmap rotatedBitmap = null;
		// 创建操作图片用的Matrix对象
		Matrix matrix = new Matrix();
		// 执行图片的旋转动作
		matrix.postRotate(degree);
		// 创建并返回旋转后的位图对象
		if (bitmap != null) {
			rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		return rotatedBitmap;
	}

	/**
	 * 压缩Bitmap
	 * 
	 * @param srcPath
	 *            图片转Bitmap前的图片路径
	 * @param SAVE_PATH
	 *            保存路径
	 * @param maxFileSize
	 *            允许的最大文件大小
	 * @param requestWidth
	 *            期望的宽度
	 * @param requestHeight
	 *            期望的高度
	 */
	public static synchronized boolean compressImageFile(String srcPath, String SAVE_PATH, int maxFileSize,
			int requestWidth, int requestHeight) {

		File imageFile = new File(srcPath);

		Bitmap bitmap = null;

		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();

		// When the source is missing, bitmap stays null and compressBitmapToFile returns false
		// without writing.
		if (imageFile.exists()) {
			Log.i(tag, "compressImageFile file size==" + FileUtils.getFileSize(srcPath));
			try {


				factoryOptions.inJustDecodeBounds = true;

				FileInputStream inputStream = new FileInputStream(imageFile);

				BitmapFactory.decodeStream(inputStream, new Rect(), factoryOptions);
				inputStream.close();

				// Bounds were read from a stream above. This second decode by path applies the
				// sample size so outWidth and outHeight are the scaled ones.
				factoryOptions.inSampleSize = calculateInSampleSize(factoryOptions, requestWidth, requestHeight);
				// 按采样率重新读取宽高,下面的大小按采样后的图片计算
				BitmapFactory.decodeFile(srcPath, factoryOptions);

				// 计算bitmap大小
				int bitmapMemorySize = getBitmapMemorySize(factoryOptions);

				// The limit here is getMemory's free-heap estimate, not SINGLE_BITMAP_MAX_SIZE.
				long maxMemorySize = ImageUtils.getMemory();

				// 如果计算后的压缩比size大于最大内存值
				if (bitmapMemorySize > maxMemorySize) {
					// 则将压缩比放大再来求
					factoryOptions = compressBitmap(maxMemorySize, factoryOptions, srcPath);
				}

				// removeOld forces a fresh decode with these options even if srcPath was cached at
				// another size. The decoded bitmap also stays in the cache under srcPath.
				bitmap = ImageUtils.putBitmapToCache(srcPath, factoryOptions, true);
			} catch (IOException e) {
				e.printStackTrace();
				Log.i(tag, "compressImageFile error==" + e.getMessage() + "==" + e.getClass());

			}
		}

		// 再从bitmap存到本地

		return compressBitmapToFile(bitmap, SAVE_PATH, maxFileSize);

	}

	/**
	 * 压缩图片到本地
	 * 
	 * @param bitmap
	 *            原图
	 * @param PATH
	 *            压缩后的路径
	 * @param maxFileSize
	 *            允许的最大文件大小
	 */
	public static boolean compressBitmapToFile(Bitmap bitmap, String PATH, int maxFileSize) {
		
		// Writes at quality 100 and, only if the file exceeds maxFileSize, rewrites it once at 80.
		// true means the JPEG was written; that single rewrite is the only size reduction tried.
		boolean flag = false;
		
		if (bitmap != null) {

			File saveFile = new File(PATH);

			long length = 0;

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(saveFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				
				fos.flush();
				fos.close();

				// 计算当前文件大小
				length = FileUtils.getFileSize(PATH);
				
				// 如果当前文件大小大于允许的最大值则还需要压缩
				if (length > maxFileSize) {
					// Opening without append truncates the file, so the quality-80 output replaces
					// the first one.
					fos = new FileOutputStream(saveFile);
					// 以80的质量重新保存

					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					
					fos.flush();
					
					fos.close();
				}

				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				// 出错时同样关闭文件
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}

		}
		
		return flag;
	}

	/**
	 * @param cornerSize
	 *            : 圆角大小
	 * @param bitmap
	 *            : 需要改变的Bitmap
	 * @return 圆角bitmap
	 */
	public static Bitmap getRoundCornerBitmap(Bitmap bitmap, int cornerSize) {
		// The current time as key gives each call its own cache entry.
		return getRoundCornerBitmap(System.currentTimeMillis() + "", bitmap, cornerSize, 0, 0, 0);
	}

	/**
	 * @param cachekey
	 *            : 缓存Key
	 * @param bitmap
	 *            : 需要改变的Bitmap
	 * @param cornerSize
	 *            : 圆角大小
	 * @param aspectX
	 *            : 宽的比例，为0时不裁剪
	 * @param aspectY
	 *            : 高的比例，为0时不裁剪
	 * @param direction
	 *            : 裁剪位置，-1靠左（上），0居中，1靠右（下）
	 * @return 圆角bitmap
	 */
	public synchronized static Bitmap getRoundCornerBitmap(String cachekey, Bitmap bitmap, int cornerSize, int aspectX,
			int aspectY, int direction) {
		// The output bitmap goes into the LRU cache under cachekey before drawing, so the cache
		// holds the same object that is returned.
		Bitmap outputBitmap = null;

		// 画布
		Canvas canvas = null;

		Paint paint = new Paint();

		Rect src, dst = null;

		RectF rectF = null;
		if (aspectX != 0 && aspectY != 0) {

			int srcWidth = bitmap.getWidth();
			int srcHeight = bitmap.getHeight();

			// 分别计算出当前宽的比例以及高的比例
			float width_aspectX = (float) srcWidth / aspectX;
			// Example: a 1200x600 source at aspect 1:1 gives ratios 1200 and 600. The width ratio
			// is larger, so the output is 600x600, and direction 0 reads source columns 300 to
			// 900.
			float height_aspectY = (float) srcHeight / aspectY;

			Log.i(tag, "width==" + width_aspectX + "==height==" + height_aspectY);

			// 如果当前的宽的比例大于高的比例 也就是要以高为标准裁剪
			if (width_aspectX >= height_aspectY) {

				// 根据要求的宽高实际创建的宽高
				int factBitmapWidth = (int) (aspectX * height_aspectY);
				int factBitmapHeight = (int) (aspectY * height_aspectY);

				outputBitmap = Bitmap.createBitmap(factBitmapWidth, factBitmapHeight, Bitmap.Config.ARGB_8888);

				putBitmapToCacheSimple(cachekey, outputBitmap);
				// 构建要画的矩形框
				rectF = new RectF(0, 0, aspectX * height_aspectY, aspectY * height_aspectY);

				// -1 表示靠左裁剪
				// 0 表示左右居中
				// 1 表示靠右裁剪
				switch (direction) {
				// -1 keeps the leftmost columns and 1 the rightmost; any other value centres like
				// 0.
				case -1:
					dst = new Rect(0, 0, (int) (aspectX * height_aspectY), bitmap.getHeight());
					break;
				case 0:
					dst = new Rect((bitmap.getWidth() - (int) (aspectX * height_aspectY)) / 2, 0,
							(bitmap.getWidth() + (int) (aspectX * height_aspectY)) / 2, bitmap.getHeight());
					break;
				case 1:
					dst = new Rect(bitmap.getWidth() - (int) (aspectX * height_aspectY), 0, bitmap.getWidth(),
							bitmap.getHeight());
					break;
				default:
					dst = new Rect((bitmap.getWidth() - (int) (aspectX * height_aspectY)) / 2, 0,
							(bitmap.getWidth() + (int) (aspectX * height_aspectY)) / 2, bitmap.getHeight());
					break;
				}

			} else {

				// Taller sources keep their full width. For example, 600x1200 at 1:1 gives a
				// 600x600 output, and direction 0 reads rows 300 to 900.
				int factBitmapWidth = (int) (aspectX * width_aspectX);
				int factBitmapHeight = (int) (aspectY * width_aspectX);

				outputBitmap = Bitmap.createBitmap(factBitmapWidth, factBitmapHeight, Bitmap.Config.ARGB_8888);

				putBitmapToCacheSimple(cachekey, outputBitmap);

				rectF = new RectF(0, 0, aspectX * width_aspectX, aspectY * width_aspectX);

				switch (direction) {
				case -1:
					dst = new Rect(0, 0, bitmap.getWidth(), (int) (aspectY * width_aspectX));
					break;

				case 0:
					dst = new Rect(0, (bitmap.getHeight() - (int) (aspectY * width_aspectX)) / 2, bitmap.getWidth(),
							(bitmap.getHeight() + (int) (aspectY * width_aspectX)) / 2);
					break;
				case 1:
					dst = new Rect(0, bitmap.getHeight() - (int) (aspectY * width_aspectX), bitmap.getWidth(),
							bitmap.getHeight());
					break;
				default:
					dst = new Rect(0, (bitmap.getHeight() - (int) (aspectY * width_aspectX)) / 2, bitmap.getWidth(),
							(bitmap.getHeight() + (int) (aspectY * width_aspectX)) / 2);
					break;
				}

			}

		} else {
			// Without both aspect values, the whole source is copied at its own size.
			outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			putBitmapToCacheSimple(cachekey, outputBitmap);

			// 源图的全部区域
			src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			dst = src;

			rectF = new RectF(src);

		}

		// 在outputBitmap上创建画布
		canvas = new Canvas(outputBitmap);
		// 设置画笔抗锯齿
		paint.setAntiAlias(true);
		// 初始化画布为透明
		canvas.drawARGB(0, 0, 0, 0);
		// 设置画笔颜色为黑色
		paint.setColor(Color.BLACK);

		// 画圆角矩形框
		canvas.drawRoundRect(rectF, cornerSize, cornerSize, paint);

		// 将原图画到画布上
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// dst is the region read from bitmap and rectF is where it lands. SRC_IN keeps source
		// pixels only where the black rounded rectangle was drawn, leaving the corners
		// transparent.
		canvas.drawBitmap(bitmap, dst, rectF, paint);

		return outputBitmap;
	}

	/**
	 * @param bitmap
	 *            : 需要画倒影的bitmap
	 * @param reflectionGap
	 *            : 倒影和原图之间的间隙
	 * @return 带倒影的bitmap
	 */
	public synchronized static Bitmap getMirrorBitmap(Bitmap bitmap, int reflectionGap) {

		// 倒影View宽和原图宽相同
		int reflectionWidth = bitmap.getWidth();
		// 原图的高
		int reflectionHeight = bitmap.getHeight();
		// 设置图片的缩放矩阵，设置的是反转
		Matrix matrix = new Matrix();
		// 垂直翻转
		matrix.preScale(1, -1);
		// 创建倒影bitmap，取原图下半部分并垂直翻转
		Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, reflectionWidth,
				reflectionHeight / 2, matrix, false);

		// Both intermediate bitmaps are cached under fixed keys, so each call replaces the
		// previous call's entries.
		putBitmapToCacheSimple("test1", reflectionImage);

		Bitmap.Config config = Bitmap.Config.ARGB_8888;

		// The output height is the source height plus half of it. The gap is placed inside that
		// area, so a gap of g pushes the last g rows of the reflection past the bottom edge.
		int bitmapMemorySize = getBitmapMemorySize(reflectionWidth, reflectionHeight + reflectionHeight / 2, config);

		// Multiplying by 4 undoes the quarter taken in getMemory, so the full free-heap estimate
		// is the limit.
		long memory = getMemory() * 4;

		// 如果大小大于内存值
		while (bitmapMemorySize > memory) {
			// Falls back from ARGB_8888 to ARGB_4444 to ALPHA_8, then halves both dimensions on
			// each later pass. For example, a 1000x800 source first needs 1000 x 1200 x 4 =
			// 4,800,000 bytes.
			if (config == Bitmap.Config.ARGB_8888) {
				config = Bitmap.Config.ARGB_4444;
			} else if (config == Bitmap.Config.ARGB_4444) {
				config = Bitmap.Config.ALPHA_8;
			} else {

				reflectionWidth = reflectionWidth / 2;
				reflectionHeight = reflectionHeight / 2;
			}

			bitmapMemorySize = getBitmapMemorySize(reflectionWidth, reflectionHeight + reflectionHeight / 2, config);

			// 重新获得内存大小
			memory = getMemory() * 4;
		}

		Bitmap outputBitmap = Bitmap.createBitmap(reflectionWidth, reflectionHeight + reflectionHeight / 2, config);

		putBitmapToCacheSimple("test2", outputBitmap);

		Canvas canvas = new Canvas(outputBitmap);

		// 画图片
		canvas.drawBitmap(bitmap, 0, 0, null);

		// 默认画笔
		Paint defaultPaint = new Paint();

		// 用默认画笔填充原图与倒影之间的间隙
		canvas.drawRect(0, reflectionHeight, reflectionWidth, reflectionHeight + reflectionGap, defaultPaint);

		// 画倒影，x坐标为0，y坐标为原图的高+与原图的间隙距离
		canvas.drawBitmap(reflectionImage, 0, reflectionHeight + reflectionGap, null);

		// The gradient runs from the source's bottom edge downward, from alpha 0xCC to 0x40. Under
		// DST_IN it scales the alpha of pixels already drawn, so the gap and reflection fade out.
		Paint paint = new Paint();

		// 线性渐变
		LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0, outputBitmap.getHeight() + reflectionGap,
				0xCCFFFFFF, 0x40FFFFFF, Shader.TileMode.CLAMP);

		paint.setShader(shader);

		// 使用DST_IN模式让倒影呈现渐变透明
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		// 从原图底部开始画渐变
		canvas.drawRect(0, reflectionHeight, reflectionWidth, outputBitmap.getHeight() + reflectionGap, paint);

		return outputBitmap;
	}
	
	/**
	 * 通过handler回调的imageview加载的监听
	 * 
	 */
	public interface OnLoadFinishListener {
		/**
		 * Implementations are handed to ImageLoadTask together with the handler in loadImage.
		 */
		public void onLoadFinishListener(Bitmap bitmap);
	}

}
