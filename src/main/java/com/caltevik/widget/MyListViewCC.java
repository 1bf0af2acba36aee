/*
 * ListView subclass that adds no behavior; its three constructors pass their arguments straight to
 * ListView, so it can be created from code or from a layout.
 */
package com.caltevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListViewCC extends ListView {

	public MyListViewCC(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListViewCC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListViewCC(Context context) {
		super(context);
	}

}
