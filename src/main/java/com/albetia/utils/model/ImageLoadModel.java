/*
 * Holds the inputs of one image load in a single object: the target view, the address or local
 * path, the height and width bounds, a big-image flag, a save path and an all-flag. The
 * constructor sets every field, and the class only reads them back through getters.
 */
package com.albetia.utils.model;

import android.widget.ImageView;

/**
 * 一次图片加载的要素
 */
public class ImageLoadModel {
	/** 目标控件 */
	private ImageView imageView;
	/** 图片地址或本地路径 */
	private String url;
	/** 允许的最大高度 */
	private int reqHeight;
	/** 允许的最大宽度 */
	private int reqWidth;
	/** 是否显示大图 */
	private Boolean showBigImage;
	/** 保存路径 */
	private String savePath;
	/** 是否全部加载 */
	private boolean isAll;

	public ImageLoadModel(ImageView imageView, String url, int reqHeight, int reqWidth, Boolean showBigImage,
			String savePath, boolean isAll) {
		this.imageView = imageView;
		this.url = url;
		this.reqHeight = reqHeight;
		this.reqWidth = reqWidth;
		this.showBigImage = showBigImage;
		this.savePath = savePath;
		this.isAll = isAll;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public String getUrl() {
		return url;
	}

	public int getReqHeight() {
		return reqHeight;
	}

	public int getReqWidth() {
		return reqWidth;
	}

	public boolean isShowBigImage() {
		// A null flag counts as false, so callers get a plain boolean without checking for null.
		return showBigImage != null && showBigImage;
	}

	public String getSavePath() {
		return savePath;
	}

	public boolean isAll() {
		return isAll;
	}
}
