/*
 * Turns a picker Uri into a file path and reads a file's size. A content Uri is resolved by
 * querying the media DATA column of the first result row. Any other scheme falls back to the Uri's
 * own path.
 */
package com.albetia.utils.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件相关的工具
 */
public class FileUtils {
	/**
	 * 获得uri对应的文件路径,支持file:和content:
	 * 
	 * @param context
	 *            上下文
	 * @param uri
	 *            相册返回的uri
	 * @return 文件路径,找不到时为null
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String path = null;
			String[] projection = { MediaStore.Images.Media.DATA };
			// A null cursor or an empty result leaves path null, so the method returns null
			// instead of throwing.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				// Closed whether or not a row was found.
				cursor.close();
			}
			return path;
		}
		return uri.getPath();
	}

	/**
	 * 获得文件大小
	 * 
	 * @param path
	 *            文件路径
	 * @return 字节数,文件不存在时为0
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}
}
