/*
 * Runs on the handler's thread after a background load, handing a loaded bitmap either to the
 * model's ImageView or to a load-finish listener.
 */
package com.albetia.utils.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.albetia.utils.tools.ImageUtils;

/**
 * 实现显示
 */
public class BitmapDisplayTask implements Runnable {
	private ImageLoadModel model;
	private Bitmap bitmap;
	private ImageUtils.OnLoadFinishListener listener;
	/**
	 * 构造方法
	 */
	public BitmapDisplayTask(ImageLoadModel model, Bitmap bitmap, ImageUtils.OnLoadFinishListener listener) {
		this.model = model;
		this.bitmap = bitmap;
		this.listener = listener;
	}
	public BitmapDisplayTask() {
	}
	@Override
	public void run() {
		// 检测是否已经复用
		if (ImageUtils.isImageReUsed(model)) {
			Log.i("bitmap", "检测是否重用bitmap====2");
			return;
		}
		ImageUtils.removeCacheView(model.getImageView());
		// Without a listener the bitmap is set only when both it and the view exist; with a
		// listener, a model whose isAll is true sends the bitmap, possibly null, to the listener,
		// otherwise it goes to the view without those checks.
		if (listener == null && bitmap != null && model.getImageView() != null) {
			Log.i("chen", "开始显示图片===");
			model.getImageView().setImageBitmap(bitmap);
		} else if (listener != null) {
			Log.i("bitmap", "model===" + model.getUrl() + "====" + bitmap);
			if (model.isAll()) {
				listener.onLoadFinishListener(bitmap);
			} else {
				model.getImageView().setImageBitmap(bitmap);
			}
		}
	}
	
	
}
