/*
 * Binds each Regulations record to a row of five text views for its time, fen, money, area and act
 * values. Rows are inflated once and reused through the holder in the tag. The record list is the
 * caller's own, held by reference.
 */
package com.caltevik.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevik.bean.Regulations;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.List;

public class MyRegulationsAdapter extends BaseAdapter {
	private List<Regulations> regulationsList;
	private Activity activity;

	/**
	 * The argument order is result list first, then activity, unlike the other adapters here.
	 */
	public MyRegulationsAdapter(ArrayList<Regulations> inquireResult, Activity activity){
		regulationsList = inquireResult;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return regulationsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.regulation_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.regulation_time);
			holder.fen = (TextView) convertView.findViewById(R.id.regulation_fen);
			holder.fine_money=(TextView) convertView.findViewById(R.id.regulation_money);
			holder.place=(TextView) convertView.findViewById(R.id.regulation_place);
			holder.act=(TextView) convertView.findViewById(R.id.regulation_action);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Regulations regulations = regulationsList.get(position);
		// Only the first ten characters of the date are shown: a 16-character value is cut to its
		// first 10, and one shorter than 10 makes substring throw.
		holder.time.setText(regulations.date.substring(0, 10));
		holder.fen.setText(regulations.fen);
		holder.fine_money.setText(regulations.money);
		holder.place.setText(regulations.area);
		holder.act.setText(regulations.act);
		return convertView;
	}

	class ViewHolder{
		TextView time;
		TextView fen;
		TextView fine_money;
		TextView place;
		TextView act;
	}
}
