/*
 * Renders three small views inside a Robolectric activity with native graphics and checks their
 * pixels and child views. ProcessImageView is checked through the bitmap that draw returns and the
 * white-pixel counts of one row. ScrollTypeView is checked through the TextViews it places in its
 * first child, a LinearLayout. SelectCircleView is checked through its RadioButton children and
 * their layout params and backgrounds.
 */
package com.albetia.utils.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 进度图片、标题列表和指示器
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** 将控件画到位图上,与父控件一样在绘制后恢复画布 */
	private static Bitmap draw(View view) {
		// The bitmap takes the view's laid-out size, so the view must be measured and laid out
		// first; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int count = canvas.save();
		view.draw(canvas);
		canvas.restoreToCount(count);
		return bitmap;
	}

	/** 一行中白色像素的个数 */
	private static int whitePixels(Bitmap bitmap, int y) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			// Counts only exact opaque white, so antialiased text edges are not counted.
			count += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
		}
		return count;
	}

	@Test
	public void processImageShadesBelowProgressWithPercentage() {
		ProcessImageView view = new ProcessImageView(activity);
		Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		view.setImageBitmap(red);
		// FIT_XY stretches the 200×200 red bitmap over the whole 200×200 view, so every covered
		// pixel starts red.
		view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 200);

		view.setProcess(30);
		Bitmap shaded = draw(view);
		// At 30, the row at y = 40 keeps pure red while y = 180 is darkened below half red, and
		// the top-left corner pixel is left fully transparent.
		assertEquals(Color.RED, shaded.getPixel(100, 40));
		assertTrue(Color.red(shaded.getPixel(100, 180)) < 128);
		assertEquals(0, Color.alpha(shaded.getPixel(0, 0)));
		// Row 102, just under the vertical centre, crosses the percentage text; the two-argument
		// setProcess must draw more white there, which the test reads as larger text.
		int smallText = whitePixels(shaded, 100 + 2);
		assertTrue(smallText > 0);
		view.setProcess(30, 40);
		assertTrue(whitePixels(draw(view), 100 + 2) > smallText);

		// Both -1 and 100 draw the plain image, with no shade and no text.
		for (int plain : new int[] { -1, 100 }) {
			view.setProcess(plain);
			Bitmap bitmap = draw(view);
			assertEquals(Color.RED, bitmap.getPixel(100, 180));
			assertEquals(0, whitePixels(bitmap, 100 + 2));
		}
		view.showBorder(6, Color.BLUE);
		// x = 1 lies inside a 6 px border, so that pixel must be border blue.
		assertEquals(Color.BLUE, draw(view).getPixel(1, 100));
	}

	@Test
	public void scrollTypeTitlesSelectAndApplySettings() {
		ScrollTypeView view = new ScrollTypeView(activity);
		final List<Integer> clicked = new ArrayList<Integer>();
		view.setOnTitleClickListener(position -> clicked.add(position));
		view.setTextColor(Color.GRAY, Color.BLUE);
		view.setTextSize(20);
		view.setPadding(1, 2, 3, 4);
		// Styling is set before the titles are added and is expected on each new TextView; the
		// first title starts selected, in the selected colour.
		view.addChildViews(Arrays.asList("新闻", "体育", "娱乐"));
		LinearLayout container = (LinearLayout) view.getChildAt(0);
		TextView first = (TextView) container.getChildAt(0);
		TextView second = (TextView) container.getChildAt(1);
		assertEquals("体育", second.getText().toString());
		assertEquals(Color.BLUE, first.getCurrentTextColor());
		assertEquals(Color.GRAY, second.getCurrentTextColor());
		// setTextSize is in sp, so 20 is scaled by the display's scaledDensity.
		assertEquals(20f * activity.getResources().getDisplayMetrics().scaledDensity, first.getTextSize(), 0.01f);
		// setPadding(1, 2, 3, 4) is expected as left 1, top 3, right 2, bottom 4, so the second
		// argument becomes right padding and the third becomes top padding.
		assertEquals(Arrays.asList(1, 3, 2, 4), Arrays.asList(first.getPaddingLeft(), first.getPaddingTop(), first.getPaddingRight(), first.getPaddingBottom()));

		// A click reports the title's position to the listener and moves the selected colour to
		// that title.
		second.performClick();
		assertEquals(Arrays.asList(1), clicked);
		assertEquals(Color.GRAY, first.getCurrentTextColor());
		assertEquals(Color.BLUE, second.getCurrentTextColor());
		view.resetTitlePosition(2);
		assertEquals(Color.BLUE, ((TextView) container.getChildAt(2)).getCurrentTextColor());
		assertEquals(Color.GRAY, second.getCurrentTextColor());
		// An empty list adds nothing and keeps the three existing titles.
		view.addChildViews(Collections.<String>emptyList());
		assertEquals(3, container.getChildCount());

		ScrollTypeView plain = new ScrollTypeView(activity);
		plain.addChildViews(Arrays.asList("一", "二"));
		LinearLayout titles = (LinearLayout) plain.getChildAt(0);
		// Without setTextColor, the selected title is #FF5B0A and the others are black.
		assertEquals(Color.parseColor("#FF5B0A"), ((TextView) titles.getChildAt(0)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) titles.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void selectCircleAddsCheckableIndicators() {
		SelectCircleView view = new SelectCircleView(activity);
		view.setChildMargin(7);
		// With three buttons, the first starts checked, and the margin goes on the left of each
		// button after the first.
		view.addRadioButtons(3);
		assertEquals(3, view.getChildCount());
		RadioButton first = (RadioButton) view.getChildAt(0);
		RadioButton third = (RadioButton) view.getChildAt(2);
		assertTrue(first.isChecked());
		assertEquals(0, ((LinearLayout.LayoutParams) first.getLayoutParams()).leftMargin);
		assertEquals(7, ((LinearLayout.LayoutParams) third.getLayoutParams()).leftMargin);
		assertEquals(R.drawable.selector_rb_viewpager, shadowOf(first.getBackground()).getCreatedFromResId());
		Drawable checkedLook = first.getBackground().getCurrent();
		// The checked and unchecked states of the selector must draw differently.
		assertNotEquals(checkedLook, third.getBackground().getCurrent());

		view.setSelected(2);
		assertTrue(third.isChecked());
		assertFalse(first.isChecked());
		// An index past the last button leaves the current check as it is.
		view.setSelected(5);
		assertTrue(third.isChecked());
		view.removeAllButtons();
		assertEquals(0, view.getChildCount());
	}
}
