/*
 * Draws two concentric rings from XML attributes, with defaults. The outer ring shows progress1
 * and the inner ring progress2, each as a full ring in roundColor under an arc that starts at the
 * top and runs clockwise. In STROKE style the outer percentage is printed in the centre, and in
 * FAN style the arcs become filled sectors. setProgress clamps its value and posts a redraw, so it
 * may be called off the UI thread.
 */
package com.caltevik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixretor.xiaoercar.R;

/**
 * 两个同心的圆形进度条：外圈 progress1，内圈 progress2
 */
public class RoundProgressBar extends View {
	/**
	 * Values of the style attribute.
	 */
	private static final int STROKE = 0;
	private static final int FAN = 1;

	/**
	 * One Paint and one RectF serve every draw, so each step sets width, style and colour before
	 * use.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	/** 圆环的颜色 */
	private int roundColor;
	/** 两个进度的颜色 */
	private int circleProgressColor1;
	private int circleProgressColor2;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress1;
	private int progress2;
	private boolean textIsDisplayable;
	/** 实心（扇形）或空心（圆环） */
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		float density = getResources().getDisplayMetrics().density;
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		circleProgressColor1 = a.getColor(R.styleable.RoundProgressBar_roundProgressColor,
				Color.rgb(0x2a, 0x9a, 0xd8));
		// The inner ring takes the outer colour until setCircleProgressColor is called with 2.
		circleProgressColor2 = circleProgressColor1;
		// The default ring width is 5dp and the default text size 15dp, both converted with the
		// density.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		progress1 = a.getInteger(R.styleable.RoundProgressBar_progress1, 0);
		progress2 = a.getInteger(R.styleable.RoundProgressBar_progress2, 0);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Measuring the radius to the stroke's centre line keeps the ring inside the view: 100x80
		// with width 10 gives centre (50, 40), outer radius 35 and inner radius 20.
		float outer = Math.min(centerX, centerY) - roundWidth / 2;
		float inner = outer - roundWidth * 1.5f;
		drawRing(canvas, centerX, centerY, outer, progress1, circleProgressColor1);
		// On small views the inner radius can reach zero or below, and then the inner ring is
		// skipped.
		if (inner > 0) {
			drawRing(canvas, centerX, centerY, inner, progress2, circleProgressColor2);
		}
		// Requiring max > 0 keeps the percentage from dividing by zero.
		if (textIsDisplayable && style == STROKE && max > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Truncates: progress1 of 1 with max 3 prints 33%.
			String percent = (int) (progress1 * 100f / max) + "%";
			// Dropping the baseline by a third of the text size roughly centres the digits
			// vertically.
			canvas.drawText(percent, centerX, centerY + textSize / 3, paint);
		}
	}

	private void drawRing(Canvas canvas, float cx, float cy, float radius,
			int progress, int progressColor) {
		paint.setStrokeWidth(roundWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		// The background ring is drawn even at zero progress or when max <= 0; only the arc is
		// skipped.
		if (max <= 0 || progress <= 0) {
			return;
		}
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(progressColor);
		// Progress above max draws a full circle; 25 of 100 sweeps 90 degrees, starting from -90,
		// the top.
		float sweep = 360f * Math.min(progress, max) / max;
		if (style == FAN) {
			// FILL with the centre joined gives a pie slice; the next drawRing sets the style back
			// to STROKE first.
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}

	/**
	 * 设置进度：which 为 0 时设外圈 progress1，否则设内圈 progress2
	 */
	public synchronized void setProgress(int progress, int which) {
		// Clamped to 0..max: setProgress(150, 0) with max 100 stores 100.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (which == 0) {
			progress1 = progress;
		} else {
			progress2 = progress;
		}
		postInvalidate();
	}

	public synchronized int getProgress1() {
		return progress1;
	}

	public synchronized int getProgress2() {
		return progress2;
	}

	/**
	 * 设置进度颜色：which 为 1 时外圈，2 时内圈
	 */
	public void setCircleProgressColor(int color, int which) {
		// This method numbers the rings 1 and 2, unlike setProgress, which uses 0 for the outer
		// ring. Other values change no colour but still redraw.
		if (which == 1) {
			circleProgressColor1 = color;
		} else if (which == 2) {
			circleProgressColor2 = color;
		}
		invalidate();
	}
}
