/*
 * Lets a subclass get an image from the camera or the gallery, optionally cropped, and receive its
 * file path in onImageSelectFinish. The chooser appears as a dialog or as a bottom popup, and its
 * click listener records the crop choice in isCrop and starts the camera or gallery request.
 * onActivityResult then either passes the path straight to onImageSelectFinish or sends the image
 * to the crop activity, whose result comes back under a third request code. savePath must be set
 * before taking a photo and also names the crop output; it, isCrop and the crop settings survive
 * activity recreation through the saved instance state.
 */
package com.albetia.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;

import java.io.File;

/**
 * Subclasses set savePath, optionally call setCropInfo, then call showSelectPhotoDialog or
 * showSelectPhotoWindow; the default crop is 1:1 with an output width of 320.
 */
public abstract class BaseImageActivity extends BaseActivity {

	/** 从相机获取图片，判断标志参数 */
	protected static final int GET_CAMERA_IMAGE = 1000;
	/** 从相册获取图片，判断标志参数 */
	protected static final int GET_ALBUM_IMAGE = 1001;
	/** 裁剪图片，判断标志参数 */
	protected static final int GET_CROP_IMAGE = 1002;
	/** 提示框 */
	protected Dialog photoDialog;
	/** 弹窗 */
	protected PopupWindow popupWindow;
	/** 拍照图标 */
	private TextView cameraDialogTextView;
	/** 相册图标 */
	private TextView albumDialogTextView;
	/** 取消图标 */
	private TextView cancelDialogTextView;
	/** 拍照图标 */
	private TextView cameraWindowTextView;
	/** 相册图标 */
	private TextView photoWindowTextView;
	/** 取消图标 */
	private TextView cancelWindowTextView;
	/** 是否裁剪 */
	protected boolean isCrop = false;
	/** 保存路径 */
	protected String savePath = "";
	/** X轴比例 */
	private int aspectX = 1;
	/** Y轴比例 */
	private int aspectY = 1;
	/** X轴输出 */
	private int outX = 320;

	/***
	 * 从相机获取图片
	 */
	protected void getImageFromCamera() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to savePath through EXTRA_OUTPUT, so the result Intent
		// carries no image data; an empty savePath throws instead of starting the camera.
		if (!TextUtils.isEmpty(savePath)) {
			File file = new File(savePath);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(file));
			startActivityForResult(cameraIntent, GET_CAMERA_IMAGE);
		} else {
			throw new RuntimeException(
					"savePath is null or empty.please set savePath first");
		}
	}

	/***
	 * 从相册获取图片
	 */
	protected void getImageFromAlbum() {
		Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoIntent.setType("image/*");
		startActivityForResult(photoIntent, GET_ALBUM_IMAGE);
	}

	/***
	 * 设置裁剪参数
	 * 
	 * @param aspectX
	 *            x轴比例
	 * @param aspectY
	 *            y轴比例
	 * @param outputX
	 *            x轴输出,宽
	 */
	protected void setCropInfo(int aspectX, int aspectY, int outputX) {
		// All three values must be positive, otherwise the call is ignored and the previous
		// settings stay; this also keeps aspectX nonzero for the division in cropImage.
		if (aspectX > 0 && aspectY > 0 && outputX > 0) {
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			this.outX = outputX;
		}
	}

	/***
	 * 裁剪图片
	 */
	protected void cropImage(Uri uri, File outputFile) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");
		// 剪裁比例
		cropIntent.putExtra("aspectX", aspectX);
		cropIntent.putExtra("aspectY", aspectY);
		// 设置输出文件的X,Y轴大小
		cropIntent.putExtra("outputX", outX);
		// outputY comes from the width and the ratio using integer division. Example: outX 320
		// with aspect 4:3 gives 320*3/4 = 240; the default 1:1 gives 320.
		cropIntent.putExtra("outputY", outX * aspectY / aspectX);
		// 是否将以bitmap的形式返回剪裁后的数据，这样不适合超大型图片的返回
		cropIntent.putExtra("return-data", false);
		// 指定剪裁后图片的保存Uri
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(outputFile));
		startActivityForResult(cropIntent, GET_CROP_IMAGE);
	}

	/***
	 * 显示选择图片dialog
	 * 
	 * @param crop
	 *            是否裁剪
	 */
	protected void showSelectPhotoDialog(boolean crop) {
		// The dialog and its views are built once; each call makes a new listener so the current
		// crop flag is recorded.
		if (photoDialog == null) {
			int dialogStyleID = SystemUtils.getResourceID(context,
					"albetia_dialog", "style");
			int photoDialogLayoutID = SystemUtils.getResourceID(context,
					"dialog_select_photo", "layout");
			int cameraTextViewID = SystemUtils.getResourceID(context,
					"tv_dialog_camera", "id");
			int photoTextViewID = SystemUtils.getResourceID(context,
					"tv_dialog_album", "id");
			int cancelTextViewID = SystemUtils.getResourceID(context,
					"tv_dialog_cancel", "id");
			photoDialog = new Dialog(context, dialogStyleID);
			View photoDialogView = View.inflate(context, photoDialogLayoutID,
					null);
			cameraDialogTextView = (TextView) photoDialogView
					.findViewById(cameraTextViewID);
			albumDialogTextView = (TextView) photoDialogView
					.findViewById(photoTextViewID);
			cancelDialogTextView = (TextView) photoDialogView
					.findViewById(cancelTextViewID);
			photoDialog.setContentView(photoDialogView);
			WindowManager.LayoutParams params = photoDialog.getWindow().getAttributes();
			// 屏幕总宽度减去margin值得到具体的宽度
			params.width = ScreenUtils.getScreenWidth(context)
					- DensityUtils.dip2px(context, 40.0f);
			photoDialog.getWindow().setAttributes(params);
		}
		// Constructing the listener sets isCrop at once, before the user picks, so the flag is
		// already in place when the result arrives.
		OnSelectPhotoItemClickListener photoItemClickListener = new OnSelectPhotoItemClickListener(
				crop, photoDialog, null);
		cameraDialogTextView.setOnClickListener(photoItemClickListener);
		albumDialogTextView.setOnClickListener(photoItemClickListener);
		cancelDialogTextView.setOnClickListener(photoItemClickListener);
		photoDialog.show();
	}

	/***
	 * 显示选择图片window
	 */
	@SuppressWarnings("deprecation")
	protected void showSelectPhotoWindow(boolean crop) {
		// The popup is built once; later calls only rebind the listeners, dim the window and show
		// it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			int animationStyleID = SystemUtils.getResourceID(context,
					"window_select_photo_amin", "style");
			int photoWindowLayoutID = SystemUtils.getResourceID(context,
					"window_select_photo", "layout");
			int cameraTextViewID = SystemUtils.getResourceID(context,
					"tv_window_camera", "id");
			int photoTextViewID = SystemUtils.getResourceID(context,
					"tv_window_album", "id");
			int cancelTextViewID = SystemUtils.getResourceID(context,
					"tv_window_cancel", "id");
			View menuView = View.inflate(context, photoWindowLayoutID, null);
			cameraWindowTextView = (TextView) menuView
					.findViewById(cameraTextViewID);
			photoWindowTextView = (TextView) menuView
					.findViewById(photoTextViewID);
			cancelWindowTextView = (TextView) menuView
					.findViewById(cancelTextViewID);
			// 设置view的高宽为包裹内容
			menuView.measure(0, 0);
			// measure(0, 0) passes UNSPECIFIED specs, so the popup takes the menu's natural height
			// while spanning the full screen width.
			popupWindow.setHeight(menuView.getMeasuredHeight());
			popupWindow.setWidth(ScreenUtils.getScreenWidth(context));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(menuView);
			// A background drawable is set because on older Android releases a PopupWindow only
			// closes on outside touches when it has one.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Undoes the dimming done in showSelectPhotoWindow, however the popup gets
					// closed.
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					params.dimAmount = 0.0f;
					getWindow().setAttributes(params);
				}
			});
			// 动画
			popupWindow.setAnimationStyle(animationStyleID);
		}
		OnSelectPhotoItemClickListener photoItemClickListener = new OnSelectPhotoItemClickListener(
				crop, null, popupWindow);
		cameraWindowTextView.setOnClickListener(photoItemClickListener);
		photoWindowTextView.setOnClickListener(photoItemClickListener);
		cancelWindowTextView.setOnClickListener(photoItemClickListener);
		// 将主窗体做处理
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The activity window is dimmed while the popup is open; the dismiss listener restores
		// alpha 1 and dimAmount 0.
		params.alpha = 0.5f;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		// 从底部显示
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("photo_select", "result code==" + resultCode);
		// Cancelled or failed results are ignored, so onImageSelectFinish is not called for them.
		if (resultCode == Activity.RESULT_OK) {
			String imagePath = null;
			switch (requestCode) {
			case GET_CAMERA_IMAGE:
				Log.i("photo_select", "GET_CAMERA_IMAGE savepath===" + savePath + "==="
						+ isCrop);
				// When cropping, the photo file is both the crop input and its output, so the
				// cropped image replaces the photo at savePath.
				if (isCrop) {
					File cameraFile = new File(savePath);
					cropImage(Uri.fromFile(cameraFile), cameraFile);
				} else {
					imagePath = savePath;
					onImageSelectFinish(imagePath);
				}
				break;
			case GET_ALBUM_IMAGE:
				Log.i("photo_select", "GET_ALBUM_IMAGE savepath===" + savePath + "==="
						+ isCrop);
				// The gallery Uri is turned into a file path; when cropping, the picked file is
				// the source and savePath receives the result, so the picked original is not
				// overwritten.
				imagePath = FileUtils.getFilePathFromUri(context,
						data.getData());
				if (isCrop) {
					File photoFile = new File(imagePath);
					File cropFile = new File(savePath);
					cropImage(Uri.fromFile(photoFile), cropFile);
				} else {
					onImageSelectFinish(imagePath);
				}
				break;
			case GET_CROP_IMAGE:
				Log.i("photo_select", "GET_CROP_IMAGE savepath===" + savePath + "==="
						+ isCrop);
				// The crop result is read from savePath because both the camera and the gallery
				// flows send crop output there.
				onImageSelectFinish(savePath);
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These values are saved because the activity may be recreated while the camera or crop
		// app is in front, and onActivityResult needs them afterwards.
		super.onSaveInstanceState(outState);
		outState.putBoolean("crop", isCrop);
		outState.putString("path", savePath);
		outState.putInt("aspectX", aspectX);
		outState.putInt("aspectY", aspectY);
		outState.putInt("outX", outX);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Defaults match the field initialisers, and a missing path becomes an empty string so
		// later checks and File creation never receive null.
		isCrop = savedInstanceState.getBoolean("crop");
		aspectX = savedInstanceState.getInt("aspectX", 1);
		aspectY = savedInstanceState.getInt("aspectY", 1);
		outX = savedInstanceState.getInt("outX", 320);
		savePath = savedInstanceState.getString("path");
		if (savePath == null) {
			savePath = "";
		}
	}

	/***
	 * 图片选择完毕
	 * 
	 * @param imagePath
	 *            图片路径
	 */
	protected void onImageSelectFinish(String imagePath) {

	}

	/**
	 * Shared by the dialog and the popup; each instance holds only one of dialog or window, and it
	 * closes that one before starting the chosen action.
	 */
	private class OnSelectPhotoItemClickListener implements View.OnClickListener {

		private Dialog dialog;
		private PopupWindow window;

		public OnSelectPhotoItemClickListener(boolean crop, Dialog dialog,
				PopupWindow window) {
			// Writes the outer isCrop, so whichever chooser was shown last decides whether the
			// next result gets cropped.
			isCrop = crop;
			this.dialog = dialog;
			this.window = window;
		}

		@Override
		public void onClick(View v) {
			dismiss();
			// Matching is by view ID and checks both the dialog and the window views, since either
			// set may exist; the cancel views match none of these branches, so they only dismiss.
			if (cameraDialogTextView != null
					&& v.getId() == cameraDialogTextView.getId()) {
				getImageFromCamera();
			} else if (cameraWindowTextView != null
					&& v.getId() == cameraWindowTextView.getId()) {
				getImageFromCamera();
			} else if (albumDialogTextView != null
					&& v.getId() == albumDialogTextView.getId()) {
				getImageFromAlbum();
			} else if (photoWindowTextView != null
					&& v.getId() == photoWindowTextView.getId()) {
				getImageFromAlbum();
			}
		}

		/***
		 * 取消窗口
		 */
		private void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (window != null) {
				window.dismiss();
			}
		}

	}

}
