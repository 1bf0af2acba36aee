/*
 * Fills rows of an order list from a List of Order, showing each order's productName. getView
 * inflates order_item_ing once per new row and keeps its views in a ViewHolder stored as the row's
 * tag, so recycled rows skip the lookups. The order_isused label's background alternates between a
 * gray drawable and orange by position. getItem and getItemId return fixed values, not list data.
 */
package com.caltevik.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevik.bean.Order;
import com.ixretor.xiaoercar.R;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	private Activity activity;
	private List<Order> orderList;

	public MyOrderListAdapter(Activity activity, List<Order> orders) {
		this.activity = activity;
		orderList = orders;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null; the count follows its size each
		// time this is called.
		return orderList.size();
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
		// Only a new row is inflated and looked up; a recycled row gets its holder back from the
		// tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.order_item_ing, null);
			holder.order_infor = (TextView) convertView
					.findViewById(R.id.order_infor);
			holder.order_isused = (TextView) convertView
					.findViewById(R.id.order_isused);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.order_infor.setText(orderList.get(position).productName);
		// The gray drawable is loaded from resources on every bind, even when the odd branch does
		// not use it.
		Drawable drawable = activity.getResources().getDrawable(
				R.drawable.gray_order_used);
		// Even positions (0, 2, 4, …) receive the gray background, odd ones the layout's orange.
		if (position % 2 == 0) {
			holder.order_isused.setBackground(drawable);
		} else {
			holder.order_isused.setBackgroundResource(R.color.orange);
		}
		return convertView;
	}

	/**
	 * 封装控件
	 */
	class ViewHolder {
		TextView order_infor;
		TextView order_isused;
		TextView order_jfmall;

	}

}
