/*
 * Plain adapter that shows each string of the given list as one row of the parkitem layout. The
 * list is held by reference, so the caller refreshes the view after changing it.
 */
package com.caltevik.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixretor.xiaoercar.R;

import java.util.ArrayList;

/** 停车区域、停车时间、提醒时间、公里数的选项列表 */
public class ParkAreaAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> areaList;

	public ParkAreaAdapter(Activity activity, ArrayList<String> areaList) {
		this.activity = activity;
		this.areaList = areaList;
	}

	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.parkitem, null);
		}
		// Looks up the TextView on every call, whether or not the row was recycled.
		TextView park_tv = (TextView) convertView.findViewById(R.id.park_tv);
		park_tv.setText(areaList.get(position));
		return convertView;
	}
}
