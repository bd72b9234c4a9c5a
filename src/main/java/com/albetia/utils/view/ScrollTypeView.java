/*
 * Shows a horizontally scrolling row of text titles with one of them highlighted. addChildViews
 * builds one TextView per string inside a single horizontal LinearLayout, styled from the size,
 * padding and color fields, so those setters must run first. Each title stores its index as a tag,
 * and onClick reports that index to the listener before resetTitlePosition recolors every title.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平可滑动的标题列表
 */
public class ScrollTypeView extends HorizontalScrollView implements View.OnClickListener {

	/**
	 * Sole child of this scroll view; it holds all titles in the same order as titleTextViews.
	 */
	private LinearLayout container;
	private Context context;
	private OnTitleClickListener onTitleClickListener;
	/**
	 * Zero means no custom color was set, so the hex defaults below are used instead.
	 */
	private int normalColor = 0;
	private int selectColor = 0;
	private List<TextView> titleTextViews;
	private int paddingLeft = 5;
	private int paddingRight = 5;
	private int paddingTop = 5;
	private int paddingBottom = 5;
	private int textSize = 16;
	private String colorS = "#FF5B0A" ;
	private String colorN = "#000000";

	public ScrollTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ScrollTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollTypeView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		titleTextViews = new ArrayList<TextView>();
		this.context = context;
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		// The one horizontal container lets the row grow wider than the view so it can scroll.
		container = new LinearLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(lp);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		// A null listener is ignored, so a listener once set stays in place.
		if (listener == null) {
			return;
		}
		onTitleClickListener = listener;
	}

	/**
	 * Has the same signature as View.setPadding, so it replaces it: the view's own padding is left
	 * alone, and the values, taken in left, right, top, bottom order, only reach titles built by
	 * later addChildViews calls.
	 */
	public void setPadding(int left, int right, int top, int bottom) {
		paddingBottom = bottom;
		paddingTop = top;
		paddingLeft = left;
		paddingRight = right;
	}

	public void setTextSize(int textSize) {
		if (textSize > 0)
			this.textSize = textSize;
	}

	public void setTextColor(int normalColor, int selectColor) {
		this.normalColor = normalColor;
		this.selectColor = selectColor;
	}

	public void removeAllChildView() {
		container.removeAllViews();
		titleTextViews.clear();
	}

	public void addChildViews(List<String> list) {
		// A null or empty list keeps the current titles; otherwise they are replaced and the first
		// is selected, e.g. three strings give tags 0, 1, 2 with tag 0 highlighted.
		if (list == null || list.size() == 0) {
			return;
		}
		removeAllChildView();
		TextView t;
		for (int i = 0; i < list.size(); i++) {
			t = new TextView(context);
			t.setTextSize(textSize);
			setTextNormalColor(t);
			t.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			t.setText(list.get(i));
			t.setTag(i);
			container.addView(t);
			titleTextViews.add(t);
			t.setOnClickListener(this);
		}
		t = titleTextViews.get(0);
		setTextSelectColor(t);
	}

	private void setTextNormalColor(TextView t) {
		if(normalColor == 0){
			t.setTextColor(Color.parseColor(colorN));
		}else{
			t.setTextColor(normalColor);
		}
	}

	private void setTextSelectColor(TextView t) {
		if(selectColor == 0){
			t.setTextColor(Color.parseColor(colorS));
		}else{
			t.setTextColor(selectColor);
		}
	}

	public void resetTitlePosition(int position) {
		for (int i = 0; i < titleTextViews.size(); i++) {
			TextView title = titleTextViews.get(i);
			setTextNormalColor(title);
		}
		if (position < titleTextViews.size()) {
			TextView title = titleTextViews.get(position);
			setTextSelectColor(title);
		}
	}

	public interface OnTitleClickListener {
		public void onTitleClicked(int position);
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer index stored in addChildViews; the listener hears of the click
		// before the colors change.
		int position = (Integer) v.getTag();
		if (onTitleClickListener != null) {
			onTitleClickListener.onTitleClicked(position);
		}
		resetTitlePosition(position);
	}
}
