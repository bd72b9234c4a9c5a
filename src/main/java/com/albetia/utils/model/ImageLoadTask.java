/*
 * Background step of image loading: it fetches a bitmap for an ImageLoadModel through
 * ImageUtils.getBitmap and posts a BitmapDisplayTask to the given Handler so the view is updated
 * on that handler's thread.
 */
package com.albetia.utils.model;

import android.graphics.Bitmap;
import android.os.Handler;

import com.albetia.utils.tools.ImageUtils;

/**
 * ImageLoadTask.java 功能:图片加载任务
 */
public class ImageLoadTask implements Runnable {
	private ImageLoadModel model;
	private Handler handler;
	private ImageUtils.OnLoadFinishListener listener;
	/**
	 * 图片下载任务
	 * 
	 */
	public ImageLoadTask(ImageLoadModel model, Handler handler, ImageUtils.OnLoadFinishListener listener) {
		this.model = model;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		// 1.检测是否重用
		if (ImageUtils.isImageReUsed(model)) {
			return;
		}
		// 2.下载图片
		Bitmap tmpBitmap = ImageUtils.getBitmap(model.getUrl(), model.getSavePath(), model.getReqWidth(),model.getReqHeight(),model.isShowBigImage());
		// 3.再次检测是否重用
		if (ImageUtils.isImageReUsed(model)) {
			// The check is repeated after the download because its answer can change while
			// getBitmap runs; a null bitmap is still posted.
			return;
		}
		// 4.在UI线程显示图片
		handler.post(new BitmapDisplayTask(model, tmpBitmap, listener));
	}
}
