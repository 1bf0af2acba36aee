/*
 * Two-layer progress bar inflated from progress_rate. The gray background text is sized once from
 * 200f through Tools.dip2px, and setPercent sizes the front text from 2 * percent through the same
 * call. So percent 100 passes 200 and matches the background, while 50 passes 100.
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

public class ProgressRateView extends RelativeLayout {
	private TextView background;
	private TextView firstView;

	public ProgressRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.progress_rate, this);
		firstView = (TextView) rootView.findViewById(R.id.last_balance_nj);
		background = (TextView) rootView.findViewById(R.id.last_balance_nj_gray);
		int width = Tools.dip2px(getContext(), 200f);
		background.setWidth(width);
	}

	public void setPercent(int percent) {
		int width = Tools.dip2px(getContext(), 2 * percent);
		firstView.setWidth(width);
	}

}
