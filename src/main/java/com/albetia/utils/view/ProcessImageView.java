/*
 * An ImageView that clips its image to a rounded rectangle and, while progress is between 0 and
 * 99, lays a translucent dark band over the part of the image below a line set by the progress,
 * with a centred "N%" label. draw stacks two offscreen layers: the first holds a white rounded
 * rectangle, the second is composited with SRC_IN, so only image pixels inside that shape survive.
 * onLayout and setProcess both compute the band rectangle from the current size and progress.
 * showBorder adds an optional outline drawn in the same layer.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.albetia.utils.tools.DensityUtils;

/**
 * 带进度的图片显示
 */
public class ProcessImageView extends ImageView {

	public ProcessImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProcessImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * Full view bounds, set in onLayout; used as both the layer bounds and the rounded clip shape.
	 */
	private final RectF roundRect = new RectF();
	/**
	 * Starts in dp and is scaled by density in init; setRectAdius stores pixels without scaling.
	 */
	private float rect_radius = 6;
	/**
	 * SRC_IN keeps the layer's pixels only where the white rounded rectangle below them was drawn.
	 */
	private final Paint maskPaint = new Paint();
	private final Paint zonePaint = new Paint();
	/** 中间的进度条部分 */
	private Paint textBgPaint = new Paint();
	/** 中间文字的画笔 */
	private Paint textPaint = new Paint();
	/** 中间文字显示的进度数字 */
	private int text = -1;
	/** 文字的高度 */
	private float textHeight = 0;
	/** 文字的宽度 */
	private float textWidth = 0;
	/** 底部背景距离底部的阴影 */
	private int padding = 0;
	/** 底部 的距离 */
	private float textBottom = 0;
	private RectF textBgRectF = new RectF();
	/**
	 * Top edge sits at progress percent of the height; example: progress 30 with height 200 spans
	 * y 60 to 200, covering the lower 70%.
	 */
	private RectF processRectF = new RectF();
	private Paint borderPaint = null;

	private void init() {
		textPaint.setTextSize(DensityUtils.sp2px(getContext(), 16));
		textPaint.setColor(Color.WHITE);
		textPaint.setStrokeWidth(2);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		zonePaint.setAntiAlias(true);
		zonePaint.setColor(Color.WHITE);
		float density = getResources().getDisplayMetrics().density;
		// Example: density 2 turns the default 6 into 12 px.
		rect_radius *= density;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textHeight = fm.bottom - fm.top;
		// Distance from baseline to the lowest glyph pixel, added to the vertical middle when the
		// label is drawn.
		textBottom = fm.bottom;
		textBgPaint.setColor(Color.parseColor("#aa000000"));
		padding = DensityUtils.dip2px(getContext(), 5);
	}

	public void setRectAdius(float radius) {
		this.rect_radius = radius;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth();
		int height = getHeight();
		roundRect.set(0, 0, width, height);
		// Same formula as setProcess, so the band keeps its place after a size change.
		float textTop = (text / 100f * height);
		processRectF.set(0, textTop, width, height);
		textBgRectF.set(0, getHeight() - textHeight - 2 * padding, getWidth(), getHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(roundRect, zonePaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawRoundRect(roundRect, rect_radius, rect_radius, zonePaint);
		// Everything drawn into this layer is later merged through maskPaint, clipping it to the
		// rounded rectangle.
		canvas.saveLayer(roundRect, maskPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		super.draw(canvas);
		// The default -1 and any value of 100 or more hide the overlay and the label.
		if (text > -1 && text < 100) {
			canvas.drawRoundRect(processRectF, 0, rect_radius, textBgPaint);
			// textWidth comes from setProcess, so the label is centred horizontally only after a
			// setProcess call.
			canvas.drawText(text + "%", (getWidth() - textWidth) / 2, getHeight() / 2 + textBottom, textPaint);
		}
		if (borderPaint != null) {
			// SRC_ATOP paints the outline only over pixels already present in the layer.
			canvas.drawRoundRect(roundRect, rect_radius, rect_radius, borderPaint);
		}
		canvas.restore();
	}

	/**
	 * 设置进度
	 * 
	 * @param process
	 *            进度
	 * @param textSize
	 *            文字的大小
	 */
	public void setProcess(int process, int... textSize) {
		this.text = process;
		// Only the first extra argument is used, converted from sp; textHeight is not measured
		// again.
		if (textSize != null && textSize.length > 0) {
			textPaint.setTextSize(DensityUtils.sp2px(getContext(), textSize[0]));
		}
		// Measured after any size change so the label stays centred.
		textWidth = textPaint.measureText(text + "%");
		// Before layout the size is zero; onLayout then computes the band from the stored
		// progress.
		if (process < 101 && getWidth() != 0 && getHeight() != 0) {
			float tempHeight = (text / 100f * getHeight());
			processRectF.set(0, tempHeight, getWidth(), getHeight());
		}
		invalidate();
	}

	/**
	 * 显示圆角矩形的边框
	 */
	public void showBorder(int strokeWidth, int borderColor) {
		borderPaint = new Paint();
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		// No invalidate here, so the outline appears at the next redraw.
		borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
	}

}
