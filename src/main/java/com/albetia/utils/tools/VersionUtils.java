/*
 * Checks for a newer app version, asks the user, then downloads, verifies and offers to install
 * the APK with progress shown in a notification. getNewVersion runs the subclass's
 * getNewVersionInfo on a worker thread and posts the result to the handler, which shows the update
 * dialog when the edition number beats the installed version code. Confirming calls
 * showNotification, which starts getNewApk on another thread; that thread posts progress,
 * completion or failure back to the same handler, which updates or cancels the single notification
 * under NOTIFY_ID.
 */
package com.albetia.utils.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.albetia.utils.model.VersionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public abstract class VersionUtils
{
	public final static String tag = VersionUtils.class.getName();
	private Context context;
	private VersionModel versionModel;
	/**
	 * These are the message codes the handler switches on; NOTIFY_ID is used for every notify and
	 * cancel, so progress updates replace one notification instead of adding new ones.
	 */
	public static final int GET_NEW_VERSION = 2000;
	public static final int NOTIFY_ID = 10000;
	public static final int APP_DOWNLOAD_COMPLETE = 2001;
	public static final int APP_DOWNLOAD_ING = 2002;
	private static final int APP_DOWNLOAD_FAILED = 2003;
	/**
	 * When false, the progress dialog and every toast are skipped, so a check stays silent unless
	 * a newer version is found.
	 */
	private boolean isShow = false;
	private NotificationManager manager;
	private Notification notification;
	private int processTextID;
	private int processBarID;
	/**
	 * Set true when a download starts; the copy loop runs, and completion is reported, only while
	 * it remains true.
	 */
	private boolean flag = false;
	private String savePath;

	public VersionUtils(Context context, String apkSavePath, boolean isShowProgressDialog)
	{
		this.context = context;
		this.isShow = isShowProgressDialog;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		processTextID = SystemUtils.getResourceID(context, "tv_progress", "id");
		processBarID = SystemUtils.getResourceID(context, "pb_version_count", "id");
		this.savePath = apkSavePath;
	}

	/**
	 * 获取最新的版本号
	 */
	public void getNewVersion()
	{
		if (isShow)
		{
			int tipID = SystemUtils.getResourceID(context, "check_version_update", "string");
			TipUtils.showProgressDialog(context, tipID);
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The message is built on the worker thread but handled on the thread the handler
				// is bound to, so the dialog and toast work in handleMessage does not run here.
				Message msg = handler.obtainMessage();
				msg.what = GET_NEW_VERSION;
				msg.obj = getNewVersionInfo();
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取最新的版本信息
	 * 
	 * @return 版本实体对象
	 */
	public abstract VersionModel getNewVersionInfo();

	/**
	 * 获取更新版本对话框
	 */
	private void getVersionUpdateDialog(VersionModel model)
	{
		int styleID = SystemUtils.getResourceID(context, "albetia_version_dialog", "style");
		int viewID = SystemUtils.getResourceID(context, "dialog_version_update", "layout");
		int cancelID = SystemUtils.getResourceID(context, "tv_update_cancel", "id");
		int sureID = SystemUtils.getResourceID(context, "tv_update_sure", "id");

		final Dialog updateDialog = new Dialog(context, styleID);
		@SuppressLint("InflateParams")
		View view = View.inflate(context, viewID, null);
		TextView cancelTextView = (TextView) view.findViewById(cancelID);
		TextView sureTextView = (TextView) view.findViewById(sureID);
		cancelTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateDialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateDialog.dismiss();
				showNotification();
			}
		});
		updateDialog.setContentView(view);
		// A system-alert window type is used so the dialog does not need an Activity window token.
		updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		updateDialog.setCancelable(true);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}

	protected void showNotification()
	{
		int downID = SystemUtils.getResourceID(context, "downloading", "string");
		int remoteViewID = SystemUtils.getResourceID(context, "dialog_version_notify", "layout");
		int imageID = SystemUtils.getResourceID(context, "img_app_icon", "id");
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		notification = new Notification(applicationInfo.icon, context.getString(downID), System.currentTimeMillis());
		// Ongoing and no-clear flags keep the notification from being swiped away during the
		// download; the completion case replaces them with auto-cancel.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), remoteViewID);
		remoteViews.setTextViewText(processTextID, getProgressString(0));
		remoteViews.setProgressBar(processBarID, 100, 0, false);
		remoteViews.setImageViewResource(imageID, applicationInfo.icon);
		Intent intent = new Intent("xxx");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		notification.contentView = remoteViews;
		manager.notify(NOTIFY_ID, notification);
		// versionModel must already have been set by a GET_NEW_VERSION message, since downLoadApk
		// reads its address.
		downLoadApk();
	}

	private void downLoadApk()
	{
		if (TextUtils.isEmpty(versionModel.getAddress()))
		{
			manager.cancel(NOTIFY_ID);
		} else
		{
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					getNewApk();
				}
			}).start();
		}
	}

	/**
	 * 获取最新的apk 保存到指定目录下
	 */
	private void getNewApk()
	{
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try
		{
			flag = true;
			URL url = new URL(versionModel.getAddress());
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(6000);
			conn.setRequestMethod("GET");
			Log.i(tag, "启动下载111----------");
			int filecount = conn.getContentLength();
			Log.i(tag, "启动下载----------file：" + filecount);
			inputStream = conn.getInputStream();
			File file = new File(savePath);
			outputStream = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len = 0;
			int down = 0;
			while ((len = inputStream.read(buf)) != -1 && flag)
			{
				// pass is the percentage before this chunk and now after it, computed in long so
				// down * 100 cannot overflow int. With a 1000-byte file, down 40 plus a 10-byte
				// chunk gives pass 4 and now 5, so a message is sent. A content length of 0 makes
				// this division throw, which the catch turns into a failure message.
				int pass = (int) (down * 100L / filecount);
				down += len;
				int now = (int) (down * 100L / filecount);
				Log.i(tag, "下载进度==" + now);
				// Only landing on a multiple of 5 is posted, at most once per multiple; a chunk
				// that jumps from 4 to 7 posts nothing.
				if (now % 5 == 0 && pass != now)
				{
					Message msg = handler.obtainMessage();
					msg.what = APP_DOWNLOAD_ING;
					msg.obj = now;
					handler.sendMessage(msg);
				}
				outputStream.write(buf, 0, len);
			}
			inputStream.close();
			outputStream.close();
			conn.disconnect();
			// Completion requires the byte count to equal the reported content length; otherwise,
			// e.g. with no length given or a connection that ends early, failure is reported. A
			// signature mismatch deletes the file and reports failure.
			if (flag && down == filecount)
			{
				// Only an APK whose package name matches this app and whose signatures equal the
				// installed ones is kept and offered for install.
				if (isSignedLikeThisApp(file.getAbsolutePath()))
				{
					handler.sendEmptyMessage(APP_DOWNLOAD_COMPLETE);
				} else
				{
					file.delete();
					handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
				}
			} else
			{
				handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
			}
		} catch (Exception e)
		{
			// 出错时同样关闭流和连接
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			} catch (IOException closeError)
			{
				closeError.printStackTrace();
			}
			if (conn != null)
			{
				conn.disconnect();
			}
			Log.i(tag, "下载文件异常===" + e.getMessage() + "==" + e.getClass());
			handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
			e.printStackTrace();
		}

	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures, names a different
	 * package, or this app's own package info cannot be read; otherwise Arrays.equals requires the
	 * same signatures in the same order.
	 */
	private boolean isSignedLikeThisApp(String apkPath)
	{
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * VersionUtils must be created on a thread with a Looper, normally the main thread, for the
	 * dialog, toasts and notification updates to run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case GET_NEW_VERSION:
				TipUtils.dismissProgressDialog();
				// A null result from getNewVersionInfo is treated as a network error.
				if (msg.obj == null)
				{
					if (isShow)
					{
						int errorID = SystemUtils.getResourceID(context, "net_error", "string");
						TipUtils.showToast(context, errorID);
					}
				} else
				{
					versionModel = (VersionModel) msg.obj;
					// 返回数据不为空
					String code = versionModel.getEditionNum();
					if (TextUtils.isEmpty(code))
					{
						// 返回的版本号为空
						if (isShow)
						{
							int versionNullID = SystemUtils.getResourceID(context, "version_null", "string");
							TipUtils.showToast(context, versionNullID);
						}
					} else
					{
						int oldCode = SystemUtils.getVerCode(context, null);
						// The edition number must parse as a decimal integer; the dialog appears
						// only when it is strictly greater than the installed code, e.g. 12
						// against 11, not 11 against 11.
						int newCode = Integer.valueOf(versionModel.getEditionNum());
						if (newCode > oldCode)
						{
							// 有新版本 弹出提示修改的 对话框
							getVersionUpdateDialog(versionModel);
						} else
						{
							if (isShow)
							{
								int newVersionID = SystemUtils.getResourceID(context, "new_last_version", "string");
								// 没有最新版本 提示当前就是最新版本
								TipUtils.showToast(context, newVersionID);
							}
						}
					}
				}
				break;
			case APP_DOWNLOAD_COMPLETE:
				int downFinishID = SystemUtils.getResourceID(context, "down_finish", "string");
				int clickID = SystemUtils.getResourceID(context, "click_install", "string");
				RemoteViews contentView = notification.contentView;
				contentView.setTextViewText(processTextID, context.getString(downFinishID));
				contentView.setProgressBar(processBarID, 100, 100, false);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Tapping opens the downloaded file at savePath with the APK MIME type, which
				// hands it to the package installer.
				intent.setDataAndType(Uri.parse("file://" + savePath), "application/vnd.android.package-archive");
				PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context.getApplicationContext(), context.getString(downFinishID),
						context.getString(clickID), pendingIntent);
				manager.notify(NOTIFY_ID, notification);
				break;
			case APP_DOWNLOAD_ING:
				RemoteViews contentViewing = notification.contentView;
				contentViewing.setTextViewText(processTextID, getProgressString((Integer) msg.obj));
				contentViewing.setProgressBar(processBarID, 100, (Integer) msg.obj, false);
				manager.notify(NOTIFY_ID, notification);
				break;
			case APP_DOWNLOAD_FAILED:
				// Failure only removes the progress notification; no message is shown.
				manager.cancel(NOTIFY_ID);
				break;
			}
		};
	};

	/**
	 * 获取进度的提示
	 * 
	 * @param progress
	 *            当前进度
	 * @return 提示的字符串
	 */
	private String getProgressString(int progress)
	{
		// The resource string is formatted with the percentage and a literal % is appended, so
		// progress 35 yields the formatted text followed by "%".
		int downCountID = SystemUtils.getResourceID(context, "version_down_count", "string");
		String now = String.format(context.getString(downCountID), progress);
		StringBuilder builder = new StringBuilder();
		builder.append(now);
		builder.append("%");
		return builder.toString();
	}
}
