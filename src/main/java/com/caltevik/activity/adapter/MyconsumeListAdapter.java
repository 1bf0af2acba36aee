/*
 * Adapter for the consumption list that loads its own data. The constructor requests GetUserOrder
 * for the stored user OID. When orders are parsed it swaps in the new list and notifies the view.
 * Each row shows the product name and the points spent, and the list stays empty until the
 * response arrives.
 */
package com.caltevik.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevik.bean.Order;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.webservice.WebServiceUtils;
import com.ixretor.parseXML.ParseOrder;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 消费明细：加载用户的订单，列出每单消费的积分
 */
public class MyconsumeListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Starts empty so getCount returns 0 before the response; it is replaced, not appended to,
	 * when orders arrive.
	 */
	private List<Order> orderList = new ArrayList<Order>();

	public MyconsumeListAdapter(Activity activity) {
		this.activity = activity;
		// The request starts as soon as the adapter is built, before it is attached to a list.
		getUserOrder();
	}

	private void getUserOrder() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("UserID", ConfigWrapper.get("OID", ""));
		WebServiceUtils.callCarService("http://203.0.113.10:8080/WebService/configService.asmx?", "GetUserOrder", properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				// A null result or a null parse result keeps the current list.
				if (result != null) {
					List<Order> orders = new ParseOrder().getOrder(result, activity);
					if (orders != null) {
						orderList = orders;
						notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.consumption_item, null);
			holder.order_category = (TextView) convertView.findViewById(R.id.order_category);
			holder.order_xfjf = (TextView) convertView.findViewById(R.id.order_xfjf);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order order = orderList.get(position);
		holder.order_category.setText(order.productName);
		// For example, an Integer of 200 shows "消费积分：200".
		holder.order_xfjf.setText("消费积分：" + order.Integer);
		return convertView;
	}

	class ViewHolder {
		TextView order_category;
		TextView order_xfjf;
	}
}
