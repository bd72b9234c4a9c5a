/*
 * Starts ExampleActivity under Robolectric and prints what it shows. It prints the title text,
 * then one line per row of the first child of the base container: the index letter, or a space
 * when that letter view is not visible, then the name. It asserts nothing and only writes to
 * standard output.
 */
package com.albetia.utils.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * 在Robolectric中打开示例界面,打印屏幕上的标题和列表
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Runs pending main-thread messages so queued layout and list work finishes before the
		// views are read.
		ShadowLooper.idleMainLooper();
		System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_base_top_title)).getText());
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.ll_base_container);
		// Assumes the list view is the container's first child.
		ViewGroup list = (ViewGroup) container.getChildAt(0);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView letter = (TextView) row.findViewById(R.id.tv_index_letter);
			TextView name = (TextView) row.findViewById(R.id.tv_index_name);
			// Rows whose letter view is hidden print a space in its place, so only visible letters
			// appear in the output.
			System.out.println((letter.getVisibility() == View.VISIBLE ? letter.getText() : " ") + "  " + name.getText());
		}
	}
}
