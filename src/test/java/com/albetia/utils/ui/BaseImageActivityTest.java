/*
 * Tests BaseImageActivity's photo picking. The dialog or popup window starts either a camera
 * capture or an album pick for a result, and the result can go through a crop request. The final
 * file path reaches onImageSelectFinish, which PhotoActivity records in selected. answer acts as
 * the other app: it takes the next started-for-result intent and returns RESULT_OK with the given
 * data. AlbumProvider is registered under the album authority, so content URIs resolve to file
 * paths through its DATA column. The last test checks that crop state and the save path survive
 * recreation.
 */
package com.albetia.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.albetia.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相机或相册选择图片,可裁剪
 */
@RunWith(RobolectricTestRunner.class)
public class BaseImageActivityTest {

	/** 选择图片的界面 */
	public static class PhotoActivity extends BaseImageActivity {
		final List<String> selected = new ArrayList<String>();

		@Override
		protected void initView() {
			// savePath is where the camera and crop write; the tests later set it empty, and then
			// to another path, for recreation.
			savePath = "/sdcard/photo.jpg";
			EditText note = new EditText(this);
			// The id lets Android save and restore the EditText's text across recreate.
			note.setId(android.R.id.edit);
			addViewToContainer(note);
		}

		@Override
		protected void initValues() {
		}

		@Override
		protected void initListeners() {
		}

		@Override
		protected void onImageSelectFinish(String imagePath) {
			selected.add(imagePath);
		}
	}

	/** 相册的内容提供者,返回图片的文件路径 */
	public static class AlbumProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Intent answer(PhotoActivity activity, Intent data) {
		// getNextStartedActivityForResult removes the intent it returns, so successive calls go
		// through the camera, album and crop requests in order.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
		return request;
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	@Test
	public void cameraPhotoAndAlbumPictureReachOnImageSelectFinish() {
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		activity.showSelectPhotoDialog(false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog, R.id.tv_dialog_camera);
		assertFalse(dialog.isShowing());
		Intent camera = answer(activity, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture request points EXTRA_OUTPUT at savePath; with null result data, that path
		// itself is reported.
		assertEquals(Uri.fromFile(new File("/sdcard/photo.jpg")), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		activity.showSelectPhotoDialog(false);
		click(dialog, R.id.tv_dialog_album);
		// A file: URI is reported as its plain path, while the content: URI further on is resolved
		// through AlbumProvider.
		Intent album = answer(activity, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		assertEquals("image/*", album.getType());

		Robolectric.setupContentProvider(AlbumProvider.class, "album");
		activity.showSelectPhotoDialog(false);
		click(dialog, R.id.tv_dialog_album);
		answer(activity, new Intent().setData(Uri.parse("content://album/images/7")));
		assertEquals("[/sdcard/photo.jpg, /sdcard/a.png, /sdcard/DCIM/7.jpg]", activity.selected.toString());
	}

	@Test
	public void windowDimsAndCropUsesRatioAndSize() {
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		activity.setCropInfo(4, 3, 320);
		// After this second call the 4:3 ratio and width 320 are still in force, as the crop
		// extras below show.
		activity.setCropInfo(0, 3, 100);
		activity.showSelectPhotoWindow(true);
		assertTrue(activity.popupWindow.isShowing());
		// The window is dimmed to alpha 0.5 while the popup shows and is restored to 1 when it
		// closes.
		assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
		activity.popupWindow.getContentView().findViewById(R.id.tv_window_album).performClick();
		assertFalse(activity.popupWindow.isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);

		answer(activity, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
		// With cropping on, the album result leads to a crop request instead of a callback;
		// answering it reports savePath.
		Intent crop = answer(activity, null);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.parse("file:///sdcard/a.png"), crop.getData());
		assertEquals(4, crop.getIntExtra("aspectX", 0));
		assertEquals(3, crop.getIntExtra("aspectY", 0));
		assertEquals(320, crop.getIntExtra("outputX", 0));
		// outputY comes from width and ratio: 320 × 3 / 4 = 240.
		assertEquals(240, crop.getIntExtra("outputY", 0));
		assertEquals(Uri.fromFile(new File("/sdcard/photo.jpg")), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals("[/sdcard/photo.jpg]", activity.selected.toString());
	}

	@Test
	public void cancelEmptyPathAndRecreation() {
		ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class).setup();
		PhotoActivity activity = controller.get();
		activity.showSelectPhotoWindow(false);
		activity.popupWindow.getContentView().findViewById(R.id.tv_window_cancel).performClick();
		activity.showSelectPhotoDialog(false);
		click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_cancel);
		// Both cancel buttons close without starting any activity.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		activity.showSelectPhotoDialog(false);
		click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_camera);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		// A RESULT_CANCELED reply reaches no callback.
		assertTrue(activity.selected.isEmpty());

		activity.savePath = "";
		activity.showSelectPhotoDialog(false);
		// With an empty savePath the camera click throws.
		assertThrows(RuntimeException.class, () -> click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_camera));

		// 裁剪标志、路径和裁剪参数在界面重建后保留
		activity.savePath = "/sdcard/kept.jpg";
		activity.setCropInfo(2, 1, 200);
		activity.showSelectPhotoDialog(true);
		((EditText) activity.findViewById(android.R.id.edit)).setText("备注");
		activity = controller.recreate().get();
		// isCrop, savePath, the crop settings and the EditText text are all restored on the new
		// instance.
		assertTrue(activity.isCrop);
		assertEquals("备注", ((EditText) activity.findViewById(android.R.id.edit)).getText().toString());
		activity.getImageFromCamera();
		answer(activity, null);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File("/sdcard/kept.jpg")), crop.getData());
		// The camera result goes straight to crop on the kept path, with outputY = 200 × 1 / 2 =
		// 100.
		assertEquals(100, crop.getIntExtra("outputY", 0));
	}
}
