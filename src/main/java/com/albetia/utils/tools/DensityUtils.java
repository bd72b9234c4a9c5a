/*
 * Converts dp and sp values to whole pixels using the display's density and scaled density.
 */
package com.albetia.utils.tools;

import android.content.Context;

/**
 * 尺寸单位的转换
 */
public class DensityUtils {
	/**
	 * dp转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0,
		// so 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * sp转为像素
	 */
	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
