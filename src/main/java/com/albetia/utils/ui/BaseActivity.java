/*
 * Builds a shared activity frame (title bar, content container, body frame) from resources looked
 * up by name, and gives subclasses progress-dialog, toast and paged-list helpers. onCreate
 * registers the activity with ActivityUtils and runs initBeforeOnCreate before super.onCreate. It
 * then sets the activity_base layout and calls initBaseView, initView, initValues and
 * initListeners in that order, so subclass init methods always see the base views already bound.
 * onDestroy removes the registration and closes the progress dialog. Every resource ID is resolved
 * at runtime through SystemUtils.getResourceID by name and type.
 */
package com.albetia.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.utils.imp.InstanceAdapterListener;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.ExpendLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply initView, initValues and initListeners; the protected view fields below are
 * null until onCreate reaches initBaseView.
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 上下文 */
	protected Context context;
	/** 标签 */
	private static final String tag = BaseActivity.class.getName();
	/** 基本父控件 */
	protected LinearLayout parentBaseLayout;
	/** 主体TOP布局 */
	protected LinearLayout topBaseLayout;
	/** 主体Bottom布局 */
	protected LinearLayout bottomBaseLayout;
	/** 主体HEADER布局 */
	protected RelativeLayout topHeaderLayout;
	/** 主体中部内容布局 */
	protected ExpendLinearLayout containerBaseLayout;
	/** 主体中部帧布局 */
	protected FrameLayout bodyBaseLayout;
	/** 返回按钮 */
	protected TextView backBaseTextView;
	/** 标题 */
	protected TextView titleBaseTextView;
	/** 更多 */
	protected TextView moreBaseTextView;
	/** 更多布局 */
	protected LinearLayout moreBaseLayout;
	/** 进度条对话框 */
	private Dialog progressBaseDialog;
	/** 对话框显示文本 */
	private TextView contentBaseTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context is assigned first because initBeforeOnCreate and every resource lookup below use
		// it.
		context = this;
		// 将该activity放到堆栈中
		ActivityUtils.getInstance().addActivity(this);
		// 在父类的oncreate()方法之前调用
		initBeforeOnCreate();
		super.onCreate(savedInstanceState);
		int layoutID = SystemUtils.getResourceID(context, "activity_base",
				"layout");
		// The base layout must be set before initBaseView, because findViewById only finds views
		// once a content view exists.
		setContentView(layoutID);
		// Order matters: initBaseView binds the shared frame first, so a subclass initView can add
		// its content through addViewToContainer, and initValues and initListeners then work on
		// bound views.
		initBaseView();
		initView();
		initValues();
		initListeners();
	}

	/***
	 * 初始化基本控件
	 */
	protected void initBaseView() {
		// IDs are looked up by name, so the activity_base and include_layout_base_top resources
		// must define views with exactly these names and types for the casts below.
		int parentLayoutID = SystemUtils.getResourceID(context,
				"ll_base_parent", "id");
		int bottomLayoutID = SystemUtils.getResourceID(context,
				"ll_base_bottom", "id");
		int topLayoutID = SystemUtils.getResourceID(context, "ll_base_top",
				"id");
		int containerLayoutID = SystemUtils.getResourceID(context,
				"ll_base_container", "id");
		int bodyLayoutID = SystemUtils.getResourceID(context,
				"fl_base_body", "id");
		int topViewID = SystemUtils.getResourceID(context,
				"include_layout_base_top", "layout");
		int backBaseTextViewID = SystemUtils.getResourceID(context,
				"tv_base_top_back", "id");
		int titleBaseTextViewID = SystemUtils.getResourceID(context,
				"tv_base_top_title", "id");
		int moreBaseTextViewID = SystemUtils.getResourceID(context,
				"tv_base_top_more", "id");
		int moreBaseLayoutID = SystemUtils.getResourceID(context,
				"ll_base_top_more", "id");
		int topHeaderLayoutID = SystemUtils.getResourceID(context,
				"rl_base_top", "id");
		parentBaseLayout = (LinearLayout) findViewById(parentLayoutID);
		topBaseLayout = (LinearLayout) findViewById(topLayoutID);
		bottomBaseLayout = (LinearLayout) findViewById(bottomLayoutID);
		containerBaseLayout = (ExpendLinearLayout) findViewById(containerLayoutID);
		bodyBaseLayout = (FrameLayout) findViewById(bodyLayoutID);
		// The title bar is inflated with no parent, and its child views are found on topView
		// rather than on the activity, because it is only attached to topBaseLayout afterwards.
		View topView = View.inflate(context, topViewID, null);
		backBaseTextView = (TextView) topView.findViewById(backBaseTextViewID);
		titleBaseTextView = (TextView) topView
				.findViewById(titleBaseTextViewID);
		moreBaseTextView = (TextView) topView.findViewById(moreBaseTextViewID);
		moreBaseLayout = (LinearLayout) topView
				.findViewById(moreBaseLayoutID);
		topHeaderLayout = (RelativeLayout) topView
				.findViewById(topHeaderLayoutID);
		topBaseLayout.addView(topView);
		// By default the back button finishes this activity; a subclass can replace the listener
		// in initListeners, since that runs after this method.
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/***
	 * 加载主布局控件
	 */
	protected abstract void initView();

	/***
	 * 加载变量
	 */
	protected abstract void initValues();

	/***
	 * 加载监听
	 */
	protected abstract void initListeners();

	/***
	 * 欲加载前
	 */
	protected void initBeforeOnCreate() {

	}

	/***
	 * 加载进度条Dialog
	 * 
	 * @param messageID
	 *            显示文本id(strings文件下相应id),如果为0或者负数，显示默认文本
	 */
	protected void showProgressDialog(int messageID) {
		// The dialog is built once and kept; later calls only change its text and show it again.
		if (progressBaseDialog == null) {
			int customDialogStyleID = SystemUtils.getResourceID(context,
					"albetia_dialog", "style");
			Activity parent = BaseActivity.this;
			// getParent is non-null only for an embedded child activity; the loop climbs to the
			// outermost activity, and the dialog is created on that one.
			while (parent.getParent() != null) {
				parent = parent.getParent();
			}
			progressBaseDialog = new Dialog(
					parent, customDialogStyleID);
			int customDialogViewID = SystemUtils.getResourceID(context,
					"dialog_albetia_custom", "layout");
			View customDialogView = View.inflate(context,
					customDialogViewID, null);
			int contentTextViewID = SystemUtils.getResourceID(context,
					"tv_dialog_content", "id");
			contentBaseTextView = (TextView) customDialogView
					.findViewById(contentTextViewID);
			progressBaseDialog.setContentView(customDialogView);
		}
		// Example: showProgressDialog() passes 0, so the loadding string is shown; any positive
		// value is used directly as a string resource ID.
		if (messageID <= 0) {
			int dialogTextID = SystemUtils.getResourceID(context,
					"loadding", "string");
			contentBaseTextView.setText(dialogTextID);
		} else {
			contentBaseTextView.setText(messageID);
		}
		progressBaseDialog.show();
	}

	/***
	 * 加载进度条Dialog,显示默认文本
	 */
	protected void showProgressDialog() {
		showProgressDialog(0);
	}

	/***
	 * 显示Toast提示
	 * 
	 * @param messageID
	 *            显示文本id(strings文件下相应id)
	 */
	protected void showToast(int messageID) {
		TipUtils.showToast(context, messageID);
	}

	/***
	 * 关闭进度条
	 */
	protected void dismissProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden, so onDestroy can
		// call it every time.
		if (progressBaseDialog != null && progressBaseDialog.isShowing()) {
			progressBaseDialog.dismiss();
		}
	}

	/**
	 * The generic cast lets callers write TextView t = getView(id) with no cast; because of
	 * erasure, a wrong target type fails with ClassCastException at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getView(int viewID) {
		return (T) findViewById(viewID);
	}

	@SuppressWarnings("unchecked")
	protected <T> T getView(View parent, int viewID) {
		return (T) parent.findViewById(viewID);
	}

	/***
	 * 上拉加载和下拉刷新的列表公用的
	 * 
	 * @param page
	 *            第几页
	 * @param pageCount
	 *            本页数据数
	 * @param pageNumber
	 *            一页总数
	 * @param listView
	 *            listview
	 * @param footView
	 *            footview
	 * @param listData
	 *            列表数据
	 * @param targetListData
	 *            目标列表数据
	 * @param adapter
	 *            适配器
	 */
	protected <T> void onGetList(int page, int pageCount, int pageNumber,
			ListView listView, View footView, List<T> listData,
			List<T> targetListData, BaseAdapter adapter,
			InstanceAdapterListener instanceAdapterListener) {
		// A page with fewer items than a full page is the last one, so the load-more footer is
		// removed. Example: pageNumber 20 and pageCount 7 remove it; pageCount 20 keeps it.
		if (pageCount < pageNumber && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footView);
		}
		// A null listData means the fetch failed; an empty list means no data on page 1 or no more
		// data on later pages. Each toast is skipped when its string name resolves to 0.
		if (listData == null) {
			// 数据获取错误
			int errorMessageID = SystemUtils.getResourceID(context,
					"net_error", "string");
			if (errorMessageID != 0) {
				showToast(errorMessageID);
			}
		} else if (listData.size() == 0) {
			if (page == 1) {
				// 空数据
				int noDataMessageID = SystemUtils.getResourceID(context,
						"no_data", "string");
				if (noDataMessageID != 0) {
					showToast(noDataMessageID);
				}
			} else {
				// 无更多数据
				int noMoreDataID = SystemUtils.getResourceID(context,
						"no_more_data", "string");
				if (noMoreDataID != 0) {
					showToast(noMoreDataID);
				}
			}
		} else {
			// Page 1 refills the caller's list (a new one when none is given) and sets the adapter
			// again. Later pages append to that list and notify the adapter shown on the list.
			if (page == 1) {
				if (targetListData == null) {
					targetListData = new ArrayList<T>();
				} else {
					targetListData.clear();
				}
				targetListData.addAll(listData);
				// When a listener is given, the adapter passed in is replaced by one built around
				// targetListData; otherwise the caller's adapter is set unchanged.
				if (instanceAdapterListener != null) {
					Log.i(tag, "base 1 adapter is=="+adapter);
					adapter = instanceAdapterListener
							.instanceAdapter(targetListData);
					Log.i(tag, "base 2 adapter is=="+adapter);
				}
				// A full first page adds the footer once so more pages can be requested; it is
				// added before setAdapter, which older Android releases need for a footer to
				// appear.
				if (pageCount == pageNumber
						&& listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footView);
				}
				Log.i(tag, "base 3 adapter is=="+adapter);
				listView.setAdapter(adapter);
			} else {
				// Later pages expect targetListData to be the list the shown adapter reads, so
				// appending to it and notifying refreshes the rows.
				targetListData.addAll(listData);
				notifyShownAdapter(listView);
			}
		}

	}

	/**
	 * 通知列表上显示的适配器,它可能是instanceAdapter新建的,而不是调用者传入的
	 */
	protected void notifyShownAdapter(ListView listView) {
		// After addFooterView, getAdapter returns a HeaderViewListAdapter wrapper; it is unwrapped
		// to reach the BaseAdapter that owns notifyDataSetChanged.
		ListAdapter shownAdapter = listView.getAdapter();
		if (shownAdapter instanceof HeaderViewListAdapter) {
			shownAdapter = ((HeaderViewListAdapter) shownAdapter).getWrappedAdapter();
		}
		((BaseAdapter) shownAdapter).notifyDataSetChanged();
	}

	/**
	 * 将当前界面内容添加到整个界面的中间部分
	 * 
	 * @param view
	 */
	protected void addViewToContainer(View view) {
		// Content fills the container in both directions; call this from initView or later, once
		// initBaseView has bound containerBaseLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		containerBaseLayout.addView(view, lp);
	}

	/**
	 * Removes this activity from the ActivityUtils stack, pairing with the add in onCreate, and
	 * closes a progress dialog that is still showing.
	 */
	@Override
	protected void onDestroy() {
		//将该activity从堆栈中移除
		ActivityUtils.getInstance().removeActivity(this);
		dismissProgressDialog();
		super.onDestroy();
	}
}
