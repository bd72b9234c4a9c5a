/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.albetia.utils.tools;

import android.content.Context;

/**
 * 屏幕信息
 */
public class ScreenUtils {
	/**
	 * 获得屏幕宽度,单位像素
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
