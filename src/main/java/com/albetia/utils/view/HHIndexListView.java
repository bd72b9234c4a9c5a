/*
 * A ListView that paints a column of index labels (A–Z unless replaced through setIndex) down its
 * right edge, each label given an equal slice of the view's height. Touches inside that column map
 * the y position to a label, ask the IndexAdapter for the row matching it and scroll that row to
 * the top, then redraw. The slot height and label width are computed in dispatchDraw and read by
 * checkPoint, so touch mapping uses the geometry of the last draw. The index set by checkPoint
 * makes the next draw highlight the label and show a popup dialog with it, until ACTION_UP or
 * ACTION_CANCEL resets it to -1.
 */
package com.albetia.utils.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.SystemUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 带索引的listView，请使用{@link IndexAdapter}
 */
public class HHIndexListView extends ListView {

	private static final String tag = HHIndexListView.class.getName();
	/** 文字的颜色 */
	private int textColor = defaultTextColor;
	/** 默认的文字的颜色 */
	private static final int defaultTextColor = 0xff000000;
	/** 选中文字的背景颜色 */
	private int textBgColor = 0xff00FF00;
	/** 文字距离右侧的距离 */
	private int textPadding = defaultTextPadding;
	/** 默认的文字距离右侧的距离 */
	private static final int defaultTextPadding = 20;
	/** 文字大小 */
	private int textSize = defaultTextSize;
	/** 每次绘制时文字的起始大小 */
	private static final int defaultTextSize = 16;

	/** 字母列表 */
	private List<String> bodyIndex;
	/** 所有的字母 */
	public static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	/** 文字的宽度 */
	private float textWidth = 0;
	/** 每一个字母占用的高度 */
	private float indexHeight = 0;
	/** 当前按下的是哪一个字母 */
	private int indexPosition = -1;

	/** 弹出的对话框 */
	private Dialog indexDialog = null;
	/** 显示字母的tv */
	private TextView indexTextView;
	/**
	 * Optional context for the popup dialog; when null the view's own context is used, and it is
	 * only read when the dialog is first built.
	 */
	private Context dialogContext;
	/**
	 * The list's adapter, cast in setAdapter, asked for the row that belongs to a touched label.
	 */
	private IndexAdapter adapter;

	/** 定义字母选中的接口 */
	public interface OnIndexSelectedListener {
		public void onIndexSelect(int position);
	}

	public HHIndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HHIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HHIndexListView(Context context) {
		super(context);
		init();
	}

	/** 初始化数据 */
	private void init() {
		// Arrays.asList gives a fixed-size list backed by the letters array.
		bodyIndex = Arrays.asList(letters);
	}

	public void setDialogContext(Context dialogContext) {
		this.dialogContext = dialogContext;
	}

	/**
	 * 设置字母的列表
	 */
	public void setIndex(List<String> index) {
		// Stored as given; it must not be null, because dispatchDraw calls isEmpty on it.
		this.bodyIndex = index;
	}

	/**
	 * 设置字母的颜色
	 */
	public void setTextColor(int color) {
		this.textColor = color;
	}

	/**
	 * 设置显示字母的背景的颜色
	 */
	public void setTextSelectBgColor(int color) {
		this.textBgColor = color;
	}

	/**
	 * 设置字母距离右侧的padding
	 */
	public void setTextPadding(int padding) {
		// Labels sit textPadding from the right edge, while the highlight and the touch column
		// span textWidth plus 2 * textPadding from that edge.
		this.textPadding = padding;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 没有字母时不画索引
		if (bodyIndex.isEmpty()) {
			return;
		}
		// 初始化画笔
		textSize = defaultTextSize;
		Paint paint = new Paint();
		paint.setColor(textColor);
		paint.setStrokeWidth(1.0f);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		float widthAll = getWidth();
		float heightAll = getHeight();
		Log.i(tag, "listview height===" + heightAll + "===width==" + widthAll);
		// Example: height 520 with 26 labels gives a 20 px slot per label.
		indexHeight = heightAll / bodyIndex.size();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// 字体实际高度
		float fontHeight = fm.bottom - fm.top;
		textWidth = paint.measureText("A");
		// Growth starts from defaultTextSize on every draw, so the text also shrinks with the view.
		// Stepping back 2 afterwards keeps the font just under the slot height.
		while (fontHeight < indexHeight) {
			textSize += 2;
			paint.setTextSize(textSize);
			fm = paint.getFontMetrics();
			fontHeight = fm.bottom - fm.top;
		}
		paint.setTextSize(textSize - 2);
		Log.i(tag, "text height is===" + fontHeight + "index height==" + indexHeight + "===text size==" + textSize);
		// Only while a touch is in the index column is the slot highlighted and the popup shown.
		if (indexPosition != -1) {
			Paint bgPaint = new Paint();
			bgPaint.setColor(textBgColor);
			bgPaint.setAntiAlias(true);
			// Covers slot indexPosition, from indexPosition * indexHeight to (indexPosition + 1) *
			// indexHeight, across the full touch column.
			RectF recF = new RectF(getWidth() - textWidth - 2 * textPadding, indexPosition * indexHeight, getWidth(), (indexPosition + 1) * indexHeight);
			canvas.drawRoundRect(recF, 5.0f, 5.0f, bgPaint);
			showIndexDialog();
		}
		for (int i = 0; i < bodyIndex.size(); i++) {
			// Baseline centres the font box in slot i: slot top plus half the spare height, minus
			// fm.top (which is negative) to move from box top to baseline.
			canvas.drawText(bodyIndex.get(i), widthAll - textWidth - textPadding, i * indexHeight + (indexHeight - fontHeight) / 2 - fm.top, paint);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that is not an IndexAdapter throws ClassCastException here.
		this.adapter = (IndexAdapter) adapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Runs for every action, including UP, so the list may scroll once more before the reset
		// below.
		boolean ret = checkPoint(x, y);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			indexPosition = -1;
			if (indexDialog != null && indexDialog.isShowing()) {
				indexDialog.dismiss();
			}
		}
		// Touches in the index column are consumed and never reach ListView scrolling; all others
		// fall through.
		if (ret) {
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 显示被触摸字母的dialog */
	private void showIndexDialog() {
		Context context = getContext();
		if (dialogContext != null) {
			context = dialogContext;
		}
		if (indexDialog == null) {
			// The style is looked up by name with the view's own context, even when dialogContext
			// is set.
			int styleID = SystemUtils.getResourceID(getContext(), "albetia_index_dialog", "style");
			indexDialog = new Dialog(context, styleID);
			indexTextView = new TextView(context);
			indexTextView.setTextColor(0xffffffff);
			indexTextView.setTextSize(24);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.addView(indexTextView);
			indexDialog.setContentView(linearLayout);
			WindowManager.LayoutParams params = indexDialog.getWindow().getAttributes();
			params.width = DensityUtils.dip2px(context, 75);
			params.height = DensityUtils.dip2px(context, 75);
			indexDialog.getWindow().setAttributes(params);
		}
		// indexPosition is already clamped into range by checkPoint.
		indexTextView.setText(bodyIndex.get(indexPosition));
		indexDialog.show();
	}

	/**
	 * 检查当前的点击事件
	 */
	private boolean checkPoint(float x, float y) {
		float tempX = getWidth() - textWidth - 2 * textPadding;
		if (x >= tempX && !bodyIndex.isEmpty()) {
			// Example: y = 65 with 20 px slots gives 65 / 20 = 3, label "D"; y below the last slot
			// is clamped to the last label, and y above the top to the first.
			indexPosition = (int) (y / indexHeight);
			if (indexPosition >= bodyIndex.size()) {
				indexPosition = bodyIndex.size() - 1;
			}
			if (indexPosition < 0) {
				indexPosition = 0;
			}
			if (adapter != null) {
				int position = adapter.getSelectItem(bodyIndex.get(indexPosition));
				Log.i(tag, "position is===" + position);
				// -1 from the adapter means no row for this label, so the list stays where it is.
				if (position != -1) {
					setSelectionFromTop(position, 0);
				}
			}
			return true;
		}
		return false;
	}

}
