/*
 * A LinearLayout offering only the code and XML constructors, so it can be inflated from layouts,
 * with no behaviour of its own.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 基本框架的内容容器
 */
public class ExpendLinearLayout extends LinearLayout {

	public ExpendLinearLayout(Context context) {
		super(context);
	}

	public ExpendLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
