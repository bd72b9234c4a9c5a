package com.albetia.utils.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 系统相关的工具
 */
public class SystemUtils {
	/** 标签 */
	private static final String tag = "SystemUtils";

	/**
	 * 根据名称和类型获得应用的资源id
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            资源名称
	 * @param type
	 *            资源类型,如layout,id,string,style,drawable
	 * @return 资源id,没有时为0
	 */
	public static int getResourceID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 获得应用的版本号
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            包名,为空时为当前应用
	 * @return 版本号,获取失败时为0
	 */
	public static int getVerCode(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			packageName = context.getPackageName();
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(tag, "获取版本号失败===" + e.getMessage());
			return 0;
		}
	}
}
