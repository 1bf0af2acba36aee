/*
 * Toggle drawn from two bitmaps. The background is stretched over the view and dimmed when off;
 * the thumb is a square of view height at the left or right end, tinted orange when on. A touch
 * that moves less than a quarter of the height is a tap and toggles through performClick. A longer
 * drag makes the thumb follow the finger, and on release the state follows which half the thumb's
 * centre is in. setState notifies the listener only when the state really changes.
 */
package com.caltevik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixretor.xiaoercar.R;

/**
 * 滑动开关：点击或滑动滑块切换状态，状态改变时通知 OnToggleStateChangedListener
 */
public class SlideButton extends View {
	private Bitmap switchBackground;
	private Bitmap slideButton;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private RectF dst = new RectF();
	/**
	 * SRC_IN keeps the thumb's shape and replaces its colours with orange.
	 */
	private PorterDuffColorFilter onFilter = new PorterDuffColorFilter(
			Color.rgb(0xFF, 0x8C, 0x00), PorterDuff.Mode.SRC_IN);
	/** 开关状态，true 为开 */
	private boolean state = false;
	/** 正在滑动时滑块左边的位置，-1 表示没有滑动 */
	private float slideLeft = -1;
	private float downX;
	private boolean moved;
	private OnToggleStateChangedListener listener;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		switchBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_background);
		slideButton = BitmapFactory.decodeResource(getResources(),
				R.drawable.slide_button_background);
		setClickable(true);
	}

	public void setOnToggleStateChangedListener(OnToggleStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a width of twice the thumb height: a 40px thumb gives 80x40 unless the parent's
		// specs say otherwise.
		int h = slideButton.getHeight();
		setMeasuredDimension(resolveSize(h * 2, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// 开时底色不透明，关时变淡
		paint.setAlpha(state ? 255 : 110);
		dst.set(0, 0, w, h);
		canvas.drawBitmap(switchBackground, null, dst, paint);
		// 滑块开时为橙色，关时为白色
		paint.setAlpha(255);
		paint.setColorFilter(state ? onFilter : null);
		float left = slideLeft >= 0 ? slideLeft : (state ? maxLeft() : 0);
		dst.set(left, 0, left + h, h);
		canvas.drawBitmap(slideButton, null, dst, paint);
		// Cleared so the next background draw is not tinted.
		paint.setColorFilter(null);
	}

	private float maxLeft() {
		// 80x40 gives 40; a view narrower than it is tall gives 0.
		return Math.max(0, getWidth() - getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A 40px-high view needs more than 10px of travel; once set, moved stays true until
			// the next ACTION_DOWN.
			if (Math.abs(event.getX() - downX) > getHeight() / 4f) {
				moved = true;
			}
			if (moved) {
				// Centres the thumb under the finger within 0..maxLeft: x=70 in an 80x40 view
				// gives 50, clamped to 40.
				slideLeft = Math.min(maxLeft(),
						Math.max(0, event.getX() - getHeight() / 2f));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example in 80x40: a thumb left of 15 puts its centre at 35, left of 40, so the
			// switch turns off.
			if (moved) {
				// 滑块中心过半即为开
				setState(slideLeft + getHeight() / 2f > getWidth() / 2f);
			} else {
				performClick();
			}
			// Dropping the drag position lets onDraw place the thumb from state again.
			slideLeft = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			slideLeft = -1;
			invalidate();
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean performClick() {
		setState(!state);
		// State flips before super runs, so an OnClickListener already sees the new state.
		return super.performClick();
	}

	private void setState(boolean newState) {
		if (state != newState) {
			state = newState;
			invalidate();
			if (listener != null) {
				listener.onToggleStateChanged(state);
			}
		}
	}
}
