/*
 * Inflates viewpage_first, and setPercent sizes its limit_car_number text from 2 * percent through
 * Tools.dip2px, so percent 100 passes 200 and percent 0 passes 0.
 */
package com.caltevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevik.utils.Tools;
import com.ixretor.xiaoercar.R;

public class ViewPagerFrist extends RelativeLayout {

	private TextView firstView;

	public ViewPagerFrist(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.viewpage_first, this);
		firstView = (TextView) rootView.findViewById(R.id.limit_car_number);
	}

	public void setPercent(int percent) {
		int width = Tools.dip2px(getContext(), 2 * percent);
		firstView.setWidth(width);
	}
}
