/*
 * Fills rows of a technician list, showing each Technician's name and short_intro. getView
 * inflates technical_list once per new row and caches its views in a ViewHolder kept as the row's
 * tag. The row at position 3 gets a yellow background and a visible star, and every other row
 * clears both. MyAttentionActivity creates it with the list it parsed from the service.
 */
package com.caltevik.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.bean.Technician;
import com.ixretor.xiaoercar.R;

import java.util.List;

public class MyTechnicaListAdapter extends BaseAdapter {
	private Activity activity;
	private List<Technician> technicianList;
	
	public MyTechnicaListAdapter(Activity activity, List<Technician> tecLists) {
		this.activity = activity;
		technicianList = tecLists;
	}
	/**
	 * This constructor leaves technicianList null, and getCount and getView both read it.
	 */
	public MyTechnicaListAdapter(Activity activity) {
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return technicianList.size();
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
		ViewHolder holder;
		// A recycled row already holds a ViewHolder in its tag, so only new rows are inflated and
		// looked up.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.technical_list, null);
			holder.technical_image = (ImageView) convertView
					.findViewById(R.id.technical_image);
			holder.technica_star = (ImageView) convertView
					.findViewById(R.id.technica_star);
			holder.technical_name = (TextView) convertView
					.findViewById(R.id.technical_name);
			holder.technical_intro = (TextView) convertView
					.findViewById(R.id.technical_intro);
			holder.technical_time = (TextView) convertView
					.findViewById(R.id.technical_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The technician is fetched twice by position; both lookups read the same entry.
		holder.technical_name.setText(technicianList.get(position).name);
		holder.technical_intro.setText(technicianList.get(position).short_intro);
		// 第4项高亮背景并显示星标
		if (position == 3) {
			Drawable yellow= activity.getResources().getDrawable(R.drawable.yellow);
			convertView.setBackground(yellow);
			holder.technica_star.setVisibility(View.VISIBLE);
		} else {
			// Clearing is needed because a row recycled from position 3 would otherwise keep its
			// yellow background and star at another position.
			convertView.setBackground(null);
			holder.technica_star.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 封装控件
	 */
	class ViewHolder {
		ImageView technical_image;
		ImageView technica_star;
		TextView technical_name;
		TextView technical_intro;
		TextView technical_time;
	}

}
