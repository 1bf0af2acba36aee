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
	private TextView backGroud;
	private TextView fristView;

	public ProgressRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dateView = inflater.inflate(R.layout.progress_rate, this);
		fristView = (TextView) dateView.findViewById(R.id.last_balance_nj);
		backGroud = (TextView) dateView.findViewById(R.id.last_balance_nj_gray);
		int dip2px = Tools.dip2px(getContext(), 200f);
		backGroud.setWidth(dip2px);
	}

	public void setPercent(int percent) {
		int dip2px = Tools.dip2px(getContext(), 2 * percent);
		fristView.setWidth(dip2px);
	}

}
