/*
 * Exercises BaseActivity through FrameActivity, a small subclass that fills the container and the
 * title. The tests check the header and container layout, the progress dialog, the back button,
 * registration in ActivityUtils and the paged-list helper onGetList. isKept reads the private
 * activities list of ActivityUtils by reflection, and the first test calls it before and after
 * destruction. The paged-list tests pass pages of size 2 through onGetList and read the resulting
 * footer, adapter and toast.
 */
package com.albetia.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.R;
import com.albetia.utils.imp.InstanceAdapterListener;
import com.albetia.utils.tools.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 基本框架和分页列表
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** 使用基本框架的界面 */
	public static class FrameActivity extends BaseActivity {
		/**
		 * Added in initView so the test can check which layout became its parent.
		 */
		TextView own;

		@Override
		protected void initView() {
			own = new TextView(this);
			addViewToContainer(own);
		}

		@Override
		protected void initValues() {
			titleBaseTextView.setText("标题");
		}

		@Override
		protected void initListeners() {
		}
	}

	static boolean isKept(FrameActivity activity) throws Exception {
		// activities is private, so it is read by reflection from the ActivityUtils instance;
		// renaming the field makes this helper throw NoSuchFieldException.
		Field field = ActivityUtils.class.getDeclaredField("activities");
		field.setAccessible(true);
		return ((List<?>) field.get(ActivityUtils.getInstance())).contains(activity);
	}

	@Test
	public void frameShowsHeaderContainerAndProgressDialog() throws Exception {
		ActivityController<FrameActivity> controller = Robolectric.buildActivity(FrameActivity.class).setup();
		FrameActivity activity = controller.get();
		assertTrue(isKept(activity));
		assertSame(activity.topBaseLayout, activity.findViewById(R.id.rl_base_top).getParent());
		assertEquals("标题", ((TextView) activity.findViewById(R.id.tv_base_top_title)).getText().toString());
		assertSame(activity.containerBaseLayout, activity.own.getParent());

		activity.showProgressDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.loadding), content.getText().toString());
		// A second call with a string id reuses the same dialog, so the content view fetched
		// earlier shows the new text.
		activity.showProgressDialog(R.string.no_data);
		assertEquals(activity.getString(R.string.no_data), content.getText().toString());
		activity.dismissProgressDialog();
		assertFalse(dialog.isShowing());

		activity.backBaseTextView.performClick();
		assertTrue(activity.isFinishing());
		// Running the remaining lifecycle through destroy is what removes the finished activity
		// from the list.
		controller.pause().stop().destroy();
		assertFalse(isKept(activity));
	}

	@Test
	public void pagedListSetsAdapterFooterAndAppends() {
		final FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		ListView listView = new ListView(activity);
		TextView footer = new TextView(activity);
		InstanceAdapterListener listener = new InstanceAdapterListener() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public BaseAdapter instanceAdapter(List list) {
				return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, list);
			}
		};
		// 调用者的列表被填充,后面的页通知列表上新建的适配器,而不是调用者旧的适配器
		List<String> target = new ArrayList<String>();
		BaseAdapter old = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		activity.onGetList(1, 2, 2, listView, footer, Arrays.asList("a", "b"), target, old, listener);
		assertEquals(1, listView.getFooterViewsCount());
		// A full first page (2 items, page size 2) adds the footer, so the wrapping adapter counts
		// 2 items plus the footer, 3.
		assertEquals(3, listView.getAdapter().getCount());

		// Page 2 with 1 of 2 items is short, so the footer is removed; the item is appended to
		// target, and the list shows a, b, c.
		activity.onGetList(2, 1, 2, listView, footer, Arrays.asList("c"), target, old, listener);
		assertEquals(0, listView.getFooterViewsCount());
		assertEquals(Arrays.asList("a", "b", "c"), target);
		assertEquals(3, listView.getCount());

		// 第一页不满一页时没有footer
		activity.onGetList(1, 1, 2, listView, footer, Arrays.asList("x"), null, null, listener);
		// Here target and the old adapter are null, and the listener supplies the adapter.
		assertEquals(0, listView.getFooterViewsCount());
		assertEquals(1, listView.getAdapter().getCount());
	}

	@Test
	public void pagedListToastsErrorsAndEmptyPages() {
		FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		ListView listView = new ListView(activity);
		TextView footer = new TextView(activity);
		// A null page means a failed request and shows net_error; an empty first page shows
		// no_data, and an empty later page shows no_more_data.
		activity.onGetList(1, 0, 2, listView, footer, null, null, null, null);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		activity.onGetList(1, 0, 2, listView, footer, Collections.<String>emptyList(), null, null, null);
		assertEquals(activity.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		activity.onGetList(2, 0, 2, listView, footer, Collections.<String>emptyList(), null, null, null);
		assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
	}
}
