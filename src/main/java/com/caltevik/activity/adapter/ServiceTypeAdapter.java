/*
 * Adapter that shows each service type's ConstName as one row, reusing the area dialog's row
 * layout. The list is held by reference, so the caller refreshes with notifyDataSetChanged after
 * changing it.
 */
package com.caltevik.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevik.bean.ServiceType;
import com.ixretor.xiaoercar.R;

import java.util.List;

/** 服务类别列表 */
public class ServiceTypeAdapter extends BaseAdapter {
	private Activity activity;
	private List<ServiceType> serviceTypeList;

	public ServiceTypeAdapter(Activity activity, List<ServiceType> serviceTypeList) {
		this.activity = activity;
		this.serviceTypeList = serviceTypeList;
	}

	@Override
	public int getCount() {
		return serviceTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.area_dialog_list, null);
		}
		// A recycled row is kept as it is; only its text is reset for the new position.
		TextView type_tv = (TextView) convertView.findViewById(R.id.area_place_tv);
		type_tv.setText(serviceTypeList.get(position).ConstName);
		return convertView;
	}
}
