/*
 * Adds nothing to View beyond the constructor used for inflation from XML.
 */
package com.caltevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件（OnWheelChangedListener、OnWheelScrollListener 所指的控件）
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
