/*
 * Runs the version check end to end against a local HTTP server. Checker feeds a fixed
 * VersionModel into VersionUtils, and the update dialog's confirm button starts a download that
 * the server answers. The test then reads progress from the notification with NOTIFY_ID until that
 * notification is removed. The server handler counts every request in downloads, so each test can
 * tell whether and how often a download really ran. The Activity and the notification shadow are
 * rebuilt before each test, and the server is stopped after it.
 */
package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.utils.R;
import com.albetia.utils.model.VersionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 检查新版本,下载并校验安装包
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private LocalServer server;
	/**
	 * Incremented by the server handler on every request; a download that never reaches the server
	 * leaves it at 0.
	 */
	private final AtomicInteger downloads = new AtomicInteger();
	private Activity activity;
	private ShadowNotificationManager notifications;

	/** 由测试给出版本信息 */
	static class Checker extends VersionUtils {
		/**
		 * Returned as is by getNewVersionInfo, so null stands for a failed check and the edition
		 * string decides between a toast and the update dialog.
		 */
		private final VersionModel info;

		Checker(Context context, String apkSavePath, VersionModel info) {
			super(context, apkSavePath, true);
			this.info = info;
		}

		@Override
		public VersionModel getNewVersionInfo() {
			return info;
		}
	}

	@Before
	public void setUp() throws IOException {
		// The default body is 30,000,000 zero bytes: 30,000,000 × 100 = 3,000,000,000, which is
		// more than Integer.MAX_VALUE (2,147,483,647); 2,147,483,647 / 100 gives the roughly 21.5
		// MB limit.
		server = new LocalServer(exchange -> {
			downloads.incrementAndGet();
			// A length of 0 makes the JDK server send the body chunked, so the client sees no
			// Content-Length for /unsized.apk.
			if (exchange.getRequestURI().getPath().equals("/unsized.apk")) {
				// 不给出长度
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(new byte[100]);
				exchange.close();
				return;
			}
			// 超过21.5MB时按int计算的百分比会溢出
			LocalServer.reply(exchange, 200, new byte[30000000]);
		});
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static VersionModel version(String edition, String address) {
		VersionModel model = new VersionModel();
		model.setEditionNum(edition);
		model.setAddress(address);
		return model;
	}

	/** 检查版本,等到更新对话框出现后返回它 */
	private Dialog updateDialog(String apkPath, VersionModel info) throws Exception {
		// getNewVersion works asynchronously, so the helper waits until the latest dialog holds
		// tv_update_sure.
		new Checker(activity, apkPath, info).getNewVersion();
		LocalServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_sure) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** 通知上显示的下载进度 */
	private String progressText(Notification notification) {
		// contentView is a RemoteViews; applying it inflates a real view tree whose text can be
		// read back.
		View view = notification.contentView.apply(activity, null);
		return ((TextView) view.findViewById(R.id.tv_progress)).getText().toString();
	}

	@Test
	public void newerVersionDownloadsAndRejectsForeignArchive() throws Exception {
		final File apk = new File(folder.getRoot(), "new.apk");
		Dialog dialog = updateDialog(apk.getPath(), version("2", server.url("/new.apk")));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_update_sure).performClick();
		assertFalse(dialog.isShowing());
		Notification notification = notifications.getNotification(VersionUtils.NOTIFY_ID);
		LocalServer.waitFor(() -> {
			// Everything but digits and minus is stripped, so a percentage that wrapped negative
			// still parses and fails the 0–100 check on the next poll.
			int shown = Integer.parseInt(progressText(notification).replaceAll("[^-\\d]", ""));
			assertTrue(shown + "%", shown >= 0 && shown <= 100);
			return notifications.getNotification(VersionUtils.NOTIFY_ID) == null;
		});
		assertEquals(1, downloads.get());
		// The zero-filled body is not a package, so no saved file is expected to remain.
		assertFalse(apk.exists());
		View view = notification.contentView.apply(activity, null);
		assertEquals("已下载100%", ((TextView) view.findViewById(R.id.tv_progress)).getText().toString());
		assertEquals(100, ((ProgressBar) view.findViewById(R.id.pb_version_count)).getProgress());

		// 长度未知时报告失败,通知被移除
		updateDialog(apk.getPath(), version("2", server.url("/unsized.apk"))).findViewById(R.id.tv_update_sure).performClick();
		// downloads reaching 2 shows the unsized request was made; removal of the notification is
		// the only visible sign of its failure.
		LocalServer.waitFor(() -> downloads.get() == 2 && notifications.getNotification(VersionUtils.NOTIFY_ID) == null);
	}

	@Test
	public void checkResultsToastOrOfferUpdate() throws Exception {
		String apk = new File(folder.getRoot(), "a.apk").getPath();
		// Matched by index to the toasts in tips; a null edition becomes a null model, that is a
		// failed check.
		String[] editions = { null, "", "1" };
		int[] tips = { R.string.net_error, R.string.version_null, R.string.new_last_version };
		for (int i = 0; i < editions.length; i++) {
			ShadowToast.reset();
			new Checker(activity, apk, editions[i] == null ? null : version(editions[i], "")).getNewVersion();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.check_version_update),
					((TextView) progress.findViewById(R.id.tv_dialog_content)).getText().toString());
			LocalServer.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(activity.getString(tips[i]), ShadowToast.getTextOfLatestToast());
			assertFalse(progress.isShowing());
		}

		// Edition "3" with an empty address offers the update, and cancelling leaves no
		// notification at all.
		Dialog dialog = updateDialog(apk, version("3", ""));
		dialog.findViewById(R.id.tv_update_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, notifications.size());
		// 没有下载地址时通知立即移除
		dialog = updateDialog(apk, version("3", ""));
		dialog.findViewById(R.id.tv_update_sure).performClick();
		assertNull(notifications.getNotification(VersionUtils.NOTIFY_ID));
		assertEquals(0, downloads.get());
	}
}
