/*
 * Keeps one process-wide stack of activities that callers push with addActivity and take out with
 * removeActivity. The single instance is created lazily on the first synchronized getInstance
 * call.
 */
package com.albetia.utils.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的activity的堆栈
 */
public class ActivityUtils {
	/** 单例 */
	private static ActivityUtils instance;
	/** 打开的activity */
	private final Stack<Activity> activities = new Stack<Activity>();

	private ActivityUtils() {
	}

	/**
	 * 获得单例
	 */
	public synchronized static ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	/**
	 * 将activity放到堆栈中
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 将activity从堆栈中移除
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
