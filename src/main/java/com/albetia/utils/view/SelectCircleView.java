/*
 * Shows a row of round radio buttons as a position indicator, with one checked at a time. init
 * sets a 5 dp button size and spacing and looks up the drawable by name. addRadioButtons appends
 * buttons with that size and spacing, and setSelected checks one by index.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.SystemUtils;

/**
 * 可添加按钮的指示器
 */
public class SelectCircleView extends RadioGroup {

	private Context context;
	private int width = 0;
	private int selectorID = 0;
	private int leftMargin = 0;

	public SelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SelectCircleView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void setChildCircleWidth(int width) {
		if (width > 1) {
			this.width = width;
		}
	}

	public void setChildMargin(int margin) {
		if (margin >= 0) {
			leftMargin = margin;
		}
	}

	private void init() {
		setOrientation(HORIZONTAL);
		width = DensityUtils.dip2px(context, 5);
		leftMargin = DensityUtils.dip2px(context, 5);
		selectorID = SystemUtils.getResourceID(context, "selector_rb_viewpager", "drawable");
	}

	// 添加指示器
	public void addRadioButtons(int size) {
		// Appends to any existing buttons rather than replacing them; every child but the very
		// first gets the left margin, and each tag is its child index, e.g. two existing buttons
		// make the next tags 2 and 3.
		for (int i = 0; i < size; i++) {
			RadioButton radioButton = new RadioButton(context);
			radioButton.setBackgroundResource(selectorID);
			radioButton.setButtonDrawable(android.R.color.transparent);
			LayoutParams lp = new LayoutParams(width, width);
			if (getChildCount() != 0) {
				lp.setMargins(leftMargin, 0, 0, 0);
			}
			radioButton.setLayoutParams(lp);
			radioButton.setTag(getChildCount());
			addView(radioButton);
		}
		if (size > 0) {
			RadioButton radioButton = (RadioButton) getChildAt(0);
			radioButton.setChecked(true);
		}
	}

	public void removeAllButtons() {
		removeAllViews();
	}

	public void setSelected(int position) {
		// getChildAt gives null for an index outside the children, so such a call does nothing.
		RadioButton radioButton = (RadioButton) getChildAt(position);
		if (radioButton != null) {
			radioButton.setChecked(true);
		}
	}

}
