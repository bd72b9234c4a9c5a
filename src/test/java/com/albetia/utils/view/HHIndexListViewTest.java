/*
 * Drives an HHIndexListView inside a Robolectric activity with 40 rows, eight for each of A, B, D,
 * M and Z, supplied through an IndexAdapter. Every touch goes through the touch helper, which
 * dispatches the event, redraws the view into a throwaway bitmap and runs the main looper, so the
 * view's drawn state and any posted work follow each touch. Taps near the right edge hit the
 * letter column, whose slot centres letterY computes, while taps at x = 20 land on the rows.
 */
package com.albetia.utils.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.R;
import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 带字母索引的列表
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HHIndexListViewTest {
	private HHIndexListView listView;

	/** 列表项 */
	static class Item implements Indexable {
		private final String index;
		private final String name;

		Item(String index, String name) {
			this.index = index;
			this.name = name;
		}

		@Override
		public String getIndex() {
			return index;
		}

		@Override
		public String getIndexName() {
			return name;
		}
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Indexable> items = new ArrayList<Indexable>();
		// Rows are added grouped by letter, so A fills positions 0 to 7, B 8 to 15, D 16 to 23, M
		// 24 to 31 and Z 32 to 39; the jump targets asserted below are these first positions.
		for (String letter : new String[] { "A", "B", "D", "M", "Z" }) {
			for (int i = 0; i < 8; i++) {
				items.add(new Item(letter, letter + i));
			}
		}
		listView = new HHIndexListView(activity);
		listView.setAdapter(new IndexAdapter(activity, items));
		activity.setContentView(listView);
		// Runs pending main-looper work so the list has laid out and created its child rows before
		// the tests read getChildAt.
		ShadowLooper.idleMainLooper();
		listView.draw(new Canvas(Bitmap.createBitmap(listView.getWidth(), listView.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** 在字母列或列表中触摸 */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		listView.draw(new Canvas(Bitmap.createBitmap(listView.getWidth(), listView.getHeight(), Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
	}

	/** 字母在列中的纵坐标 */
	private float letterY(int letterPosition, int letters) {
		// Centre of slot letterPosition when the height is cut into letters equal slots; with a
		// height of 1040, letterY(3, 26) is 3.5 × 1040 / 26 = 140.
		return (letterPosition + 0.5f) * listView.getHeight() / letters;
	}

	@Test
	public void rowsShowNamesAndFirstLetterAndTouchJumpsToLetter() {
		View first = listView.getChildAt(0);
		View second = listView.getChildAt(1);
		assertEquals("A0", ((TextView) first.findViewById(R.id.tv_index_name)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_index_letter).getVisibility());
		assertEquals("A", ((TextView) first.findViewById(R.id.tv_index_letter)).getText().toString());
		// Only the first row of a letter group shows its letter, so the second A row hides it.
		assertEquals(View.GONE, second.findViewById(R.id.tv_index_letter).getVisibility());

		float x = listView.getWidth() - 5;
		// With the 26-letter A to Z column the test expects before setIndex, slot 3 is D, so the
		// list jumps to 16, the first D row, and the dialog shows D until the finger lifts.
		touch(MotionEvent.ACTION_DOWN, x, letterY(3, 26));
		assertEquals(16, listView.getFirstVisiblePosition());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("D", findText(dialog.getWindow().getDecorView()));
		touch(MotionEvent.ACTION_UP, x, letterY(3, 26));
		assertFalse(dialog.isShowing());
	}

	/** 找到对话框中显示的文字 */
	private static String findText(View view) {
		// Depth-first search that returns the text of the first TextView met, or null where the
		// tree holds none.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = findText(((ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	@Test
	public void missingLetterStaysAndOtherTouchesScrollAndIndexIsReplaced() throws Exception {
		float x = listView.getWidth() - 5;
		touch(MotionEvent.ACTION_DOWN, x, letterY(12, 26));
		// Slot 12 of 26 is M, whose first row is 24.
		assertEquals(24, listView.getFirstVisiblePosition());
		// Slot 2 is C, which no row carries, so the list stays at 24.
		touch(MotionEvent.ACTION_MOVE, x, letterY(2, 26));
		assertEquals(24, listView.getFirstVisiblePosition());
		touch(MotionEvent.ACTION_UP, x, letterY(2, 26));

		listView.setIndex(Arrays.asList("A", "B", "D", "M", "Z"));
		// With the five-letter index, slot 2 of 5 is D, so the list goes to 16.
		touch(MotionEvent.ACTION_DOWN, x, letterY(2, 5));
		touch(MotionEvent.ACTION_UP, x, letterY(2, 5));
		assertEquals(16, listView.getFirstVisiblePosition());
		// 变矮后字母跟着变小
		Field textSize = HHIndexListView.class.getDeclaredField("textSize");
		// textSize is private, so it is read by reflection; the touch after halving the height
		// only serves to redraw the view before the second read.
		textSize.setAccessible(true);
		int tall = textSize.getInt(listView);
		listView.layout(0, 0, listView.getWidth(), listView.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, 20, 20);
		assertTrue(textSize.getInt(listView) < tall);
		// 空索引照常绘制,触摸字母列时滚动列表
		listView.setIndex(new ArrayList<String>());
		touch(MotionEvent.ACTION_DOWN, x, 20);
		touch(MotionEvent.ACTION_UP, x, 20);
		listView.layout(0, 0, listView.getWidth(), listView.getHeight() * 2);

		// A drag on the rows, starting 10 px above the bottom and moving up 400 px in ten 40 px
		// steps, must scroll the list past 16, where the earlier jump left it.
		float y = listView.getHeight() - 10;
		touch(MotionEvent.ACTION_DOWN, 20, y);
		for (int step = 1; step <= 10; step++) {
			touch(MotionEvent.ACTION_MOVE, 20, y - step * 40);
		}
		touch(MotionEvent.ACTION_UP, 20, y - 400);
		assertTrue(listView.getFirstVisiblePosition() > 16);
	}
}
