/*
 * Checks how BaseDataActivity switches among three views, the loading view, the error view and the
 * content container, with exactly one visible at a time. DataActivity counts onLoad calls to show
 * that tapping the error view reloads. tip and image read back the error text and the resource id
 * the error image's background was created from. The paged-list test shows that a null or empty
 * first page moves to the error view.
 */
package com.albetia.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 加载中、出错和无数据的状态
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDataActivityTest {

	/** 使用数据状态的界面 */
	public static class DataActivity extends BaseDataActivity {
		/**
		 * Incremented after super.onLoad, so it counts reloads started from the error view.
		 */
		int loads;

		@Override
		protected void initView() {
		}

		@Override
		protected void initValues() {
		}

		@Override
		protected void initListeners() {
		}

		@Override
		protected void onLoad() {
			super.onLoad();
			loads++;
		}
	}

	private static String tip(DataActivity activity) {
		return ((TextView) activity.errorView.findViewById(R.id.tv_loadding_error_tip)).getText().toString();
	}

	private static int image(DataActivity activity) {
		// Robolectric's drawable shadow reports the resource id the background was built from,
		// which is how the error and no-data images are told apart.
		return shadowOf(activity.errorImageView.getBackground()).getCreatedFromResId();
	}

	private static void assertShown(DataActivity activity, View shown) {
		for (View view : new View[] { activity.loaddingView, activity.errorView, activity.containerBaseLayout }) {
			// VISIBLE only for the expected view, and GONE rather than INVISIBLE for the other
			// two.
			assertEquals(view == shown ? View.VISIBLE : View.GONE, view.getVisibility());
		}
	}

	@Test
	public void statesSwitchBetweenLoadingErrorAndContent() {
		DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();
		// Idling the main looper runs posted work before the loading state and animation are
		// checked.
		ShadowLooper.idleMainLooper();
		assertShown(activity, activity.loaddingView);
		assertTrue(activity.animationDrawable.isRunning());

		activity.onFirstLoadDataFailed();
		assertShown(activity, activity.errorView);
		assertEquals(activity.getString(R.string.loadding_error_tip), tip(activity));
		assertEquals(R.drawable.loadding_error, image(activity));
		// Tapping the error layout calls onLoad once and goes back to the loading view.
		activity.findViewById(R.id.ll_loadding_error).performClick();
		assertEquals(1, activity.loads);
		assertShown(activity, activity.loaddingView);

		activity.onFirstLoadSuccess();
		assertShown(activity, activity.containerBaseLayout);
	}

	@Test
	public void errorAndNoDataTakeGivenOrDefaultTextAndImage() {
		DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();
		activity.onFirstLoadDataFailed("服务器忙", R.drawable.loadding_no_data);
		assertEquals("服务器忙", tip(activity));
		assertEquals(R.drawable.loadding_no_data, image(activity));

		activity.onFirstLoadNoData();
		assertShown(activity, activity.errorView);
		assertEquals(activity.getString(R.string.no_data), tip(activity));
		assertEquals(R.drawable.loadding_no_data, image(activity));
		activity.onFirstLoadNoData(R.string.no_more_data, R.drawable.loadding_error);
		assertEquals(activity.getString(R.string.no_more_data), tip(activity));
		assertEquals(R.drawable.loadding_error, image(activity));
		// An image id of 0 falls back to loadding_no_data, while the given text is kept.
		activity.onFirstLoadNoData("空", 0);
		assertEquals("空", tip(activity));
		assertEquals(R.drawable.loadding_no_data, image(activity));
	}

	@Test
	public void pagedListTurnsNullAndEmptyFirstPageIntoStates() {
		DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();
		ListView listView = new ListView(activity);
		// A null first page shows the error view with loadding_error_tip instead of the net_error
		// toast seen in BaseActivityTest.
		activity.onGetList(1, 0, 2, listView, new TextView(activity), null, null, null, null);
		assertShown(activity, activity.errorView);
		assertEquals(activity.getString(R.string.loadding_error_tip), tip(activity));
		activity.onGetList(1, 0, 2, listView, new TextView(activity), Collections.<String>emptyList(), null, null, null);
		assertEquals(activity.getString(R.string.no_data), tip(activity));

		// 调用者的列表和适配器跟着翻页
		List<String> target = new ArrayList<String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, target);
		activity.onGetList(1, 1, 2, listView, new TextView(activity), Arrays.asList("a"), target, adapter, null);
		// With no listener, the caller's adapter over target is kept; two single-item pages give 2
		// rows, so no footer was added because neither page was full.
		activity.onGetList(2, 1, 2, listView, new TextView(activity), Arrays.asList("b"), target, adapter, null);
		assertEquals(2, listView.getCount());
	}
}
