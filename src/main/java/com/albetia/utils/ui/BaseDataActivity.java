/*
 * Extends the base frame with three states that share the body frame: a loading view with a frame
 * animation, an error or no-data view, and the content container. initBaseView hides the container
 * and stacks the error and loading views inside bodyBaseLayout, so the activity opens in the
 * loading state. Subclasses switch state with onFirstLoadSuccess, onFirstLoadDataFailed or
 * onFirstLoadNoData, and return to loading with onLoad. The onGetList override reports failures
 * and empty first pages through these views instead of toasts.
 */
package com.albetia.utils.ui;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.imp.InstanceAdapterListener;
import com.albetia.utils.tools.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataActivity extends BaseActivity {
	/** 标签 */
	private static final String tag = BaseDataActivity.class.getName();
	/** 进度条布局 */
	protected View loaddingView;
	/** 出错视图 */
	protected View errorView;
	/** 出错布局 */
	private LinearLayout errorLayout;
	/** 出错view图片 */
	protected ImageView errorImageView;
	/** 出错view文本 */
	private TextView errorTextView;
	/** 加载图片图片 */
	private ImageView loaddingImageView;
	/** 进度条图片动画 */
	public AnimationDrawable animationDrawable;

	@Override
	protected void initBaseView() {
		super.initBaseView();
		// The container starts hidden, so only the loading view shows until a load result switches
		// state.
		containerBaseLayout.setVisibility(View.GONE);
		int loaddingViewID = SystemUtils.getResourceID(context,
				"include_layout_loadding", "layout");
		int errorViewID = SystemUtils.getResourceID(context,
				"include_layout_loadding_error", "layout");
		int errorImageViewID = SystemUtils.getResourceID(context,
				"img_layout_loadding_error", "id");
		int loaddingImageViewID = SystemUtils.getResourceID(context,
				"img_layout_loadding", "id");
		int errorTextViewID = SystemUtils.getResourceID(context,
				"tv_loadding_error_tip", "id");
		int errorLayoutID = SystemUtils.getResourceID(context,
				"ll_loadding_error", "id");
		loaddingView = View.inflate(context, loaddingViewID, null);
		errorView = View.inflate(context, errorViewID, null);
		errorView.setVisibility(View.GONE);
		errorImageView = (ImageView) errorView.findViewById(errorImageViewID);
		loaddingImageView = (ImageView) loaddingView
				.findViewById(loaddingImageViewID);
		errorTextView = (TextView) errorView.findViewById(errorTextViewID);
		errorLayout = (LinearLayout) errorView.findViewById(errorLayoutID);
		// The error view is added before the loading view, so within the FrameLayout the loading
		// view is drawn above it.
		bodyBaseLayout.addView(errorView);
		bodyBaseLayout.addView(loaddingView);
		// The loading image's background must be an AnimationDrawable, otherwise this cast throws.
		animationDrawable = (AnimationDrawable) loaddingImageView
				.getBackground();
		// start is posted to the view's queue instead of being called here, because during
		// onCreate the view is not yet attached and a frame animation started at that point may
		// not run.
		loaddingImageView.post(new Runnable() {

			@Override
			public void run() {
				Log.i(tag, "start animation...");
				animationDrawable.start();
			}
		});
	}

	/***
	 * 初始化监听
	 */
	private void initBaseListener() {
		// Tapping the error area calls onLoad. The listener is set again on each failure because
		// onFirstLoadNoData clears it.
		errorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
	}

	/***
	 * 重新加载
	 */
	protected void onLoad() {
		// The base version only switches the views back to loading and restarts the animation; any
		// new request has to come from an override.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}

	/***
	 * 第一次进入加载数据失败
	 */
	public void onFirstLoadDataFailed() {
		onFirstLoadDataFailed(null, 0);
	}

	/***
	 * 第一次进入加载数据失败
	 * 
	 * @param errorTip
	 *            出错文本,如果传null或空将显示默认的提示
	 * @param errorImgResourceID
	 *            出错图标，如果传小于1将显示默认的图标
	 */
	public void onFirstLoadDataFailed(String errorTip, int errorImgResourceID) {
		// Example: onFirstLoadDataFailed() passes null and 0, so the loadding_error_tip text and
		// the loadding_error drawable are shown.
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(errorTip)) {
			int errorTipID = SystemUtils.getResourceID(context,
					"loadding_error_tip", "string");
			errorTextView.setText(errorTipID);
		} else {
			errorTextView.setText(errorTip);
		}
		if (errorImgResourceID < 1) {
			int defaultErrorDrawableID = SystemUtils.getResourceID(context,
					"loadding_error", "drawable");
			errorImageView.setBackgroundResource(defaultErrorDrawableID);
		} else {
			errorImageView.setBackgroundResource(errorImgResourceID);
		}
		initBaseListener();
	}

	/***
	 * 第一次进入获取数据成功
	 */
	public void onFirstLoadSuccess() {
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reuses the error view for the no-data state but clears its click listener, so a tap does not
	 * retry. A drawable ID of 0 or less selects loadding_no_data.
	 */
	public void onFirstLoadNoData(int noDataTipID,int noDataDrawableID){
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorTextView.setText(noDataTipID);
		errorLayout.setOnClickListener(null);
		if(noDataDrawableID<=0){
			int noDataDrawableResourceID= SystemUtils.getResourceID(context,
					"loadding_no_data", "drawable");
			errorImageView.setBackgroundResource(noDataDrawableResourceID);
		}else{
			errorImageView.setBackgroundResource(noDataDrawableID);
		}
	}
	
	/**
	 * Same as the int version but takes literal text; unlike onFirstLoadDataFailed, null or empty
	 * text is set as given, with no default.
	 */
	public void onFirstLoadNoData(String noDataTip,int noDataDrawableID){
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorLayout.setOnClickListener(null);
		errorTextView.setText(noDataTip);
		if(noDataDrawableID<=0){
			int noDataDrawableResourceID= SystemUtils.getResourceID(context,
					"loadding_no_data", "drawable");
			errorImageView.setBackgroundResource(noDataDrawableResourceID);
		}else{
			errorImageView.setBackgroundResource(noDataDrawableID);
		}
	}
	
	/**
	 * Shows the no_data string with the default no-data drawable.
	 */
	public void onFirstLoadNoData(){
		int noDataTipID= SystemUtils.getResourceID(context,
				"no_data", "string");
		onFirstLoadNoData(noDataTipID, 0);
	}
	
	

	/**
	 * Follows the same paging flow as BaseActivity.onGetList, with three differences: a null list
	 * shows the retryable error view, an empty first page shows the no-data view, and a non-empty
	 * first page shows the container before the adapter is bound. Only an empty later page still
	 * uses a toast.
	 */
	@Override
	protected <T> void onGetList(int page, int pageCount, int pageNumber,
			ListView listView, View footView, List<T> listData,
			List<T> targetListData, BaseAdapter adapter,
			InstanceAdapterListener instanceAdapterListener) {
		if (pageCount < pageNumber && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footView);
		}
		if (listData == null) {
			// 数据获取错误
			onFirstLoadDataFailed();
		} else if (listData.size() == 0) {
			if (page == 1) {
				// 暂无数据
				onFirstLoadNoData();
			} else {
				// 无更多数据
				int noMoreDataID = SystemUtils.getResourceID(context,
						"no_more_data", "string");
				if (noMoreDataID != 0) {
					showToast(noMoreDataID);
				}
			}
		} else {
			if (page == 1) {
				onFirstLoadSuccess();
				if (targetListData == null) {
					targetListData = new ArrayList<T>();
				} else {
					targetListData.clear();
				}
				targetListData.addAll(listData);
				if (instanceAdapterListener != null) {
					Log.i(tag, "base 1 adapter is==" + adapter);
					adapter = instanceAdapterListener
							.instanceAdapter(targetListData);
					Log.i(tag, "base 2 adapter is==" + adapter);
				}
				if (pageCount == pageNumber
						&& listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footView);
				}
				Log.i(tag, "base 3 adapter is==" + adapter);
				listView.setAdapter(adapter);
			} else {
				targetListData.addAll(listData);
				// Appends and notifies the adapter actually shown, which the footer may have
				// wrapped.
				notifyShownAdapter(listView);
			}
		}

	}
}
