package com.albetia.utils.imp;

/**
 * 上传监听
 * 
 */
public interface OnUploadSizeChangeListener {
	/**
	 * 上传成功
	 * 
	 */
	public void onUploadSuccess(String str);

	/**
	 * 上传失败
	 * 
	 * @param msg
	 */
	public void onUploadFaild(String msg);

	/**
	 * 上传过程
	 * 
	 */
	public void onUploadSizeChange(long uploadsize, long totalsize,
			int uploadType);
}
