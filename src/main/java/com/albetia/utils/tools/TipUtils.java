/*
 * Shows short toasts and one shared progress dialog. The dialog lives in a static field, so at
 * most one is tracked at a time, and showing a new one first dismisses the old. Its style, layout
 * and text view are looked up by name at run time.
 */
package com.albetia.utils.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast和进度条对话框的提示
 */
public class TipUtils {
	/** 进度条对话框 */
	private static Dialog progressDialog;

	/**
	 * 显示Toast提示
	 * 
	 * @param context
	 *            上下文
	 * @param stringId
	 *            显示文本id
	 */
	public static void showToast(Context context, int stringId) {
		Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度条对话框,与BaseActivity的对话框相同
	 * 
	 * @param context
	 *            上下文
	 * @param stringId
	 *            显示文本id
	 */
	public static void showProgressDialog(Context context, int stringId) {
		// Calling show twice leaves only the newer dialog on screen and tracked.
		dismissProgressDialog();
		int styleID = SystemUtils.getResourceID(context, "albetia_dialog", "style");
		int viewID = SystemUtils.getResourceID(context, "dialog_albetia_custom", "layout");
		int contentID = SystemUtils.getResourceID(context, "tv_dialog_content", "id");
		progressDialog = new Dialog(context, styleID);
		View view = View.inflate(context, viewID, null);
		((TextView) view.findViewById(contentID)).setText(stringId);
		progressDialog.setContentView(view);
		progressDialog.show();
	}

	/**
	 * 关闭进度条对话框
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the static field does not keep a
		// finished dialog and its context alive.
		progressDialog = null;
	}
}
