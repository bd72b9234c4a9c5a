package com.albetia.utils.tools;

import android.view.View;

/**
 * 控件查找的工具
 */
public class ViewHelper {
	/**
	 * 根据id获得父控件中的子控件,类型为调用者变量的类型
	 * 
	 * @param parent
	 *            父控件
	 * @param id
	 *            子控件id
	 * @return 子控件
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}
