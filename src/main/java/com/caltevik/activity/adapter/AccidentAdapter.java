/*
 * Feeds a list of accidents into rows that each show the accident's address and name next to an
 * embedded map view. A row is inflated, and its map set up, only when the list has no view to
 * recycle. The holder kept in the row's tag then carries the two text views through reuse, so
 * later calls only rewrite the text for the new position.
 */
package com.caltevik.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.caltevik.bean.Accident;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;

public class AccidentAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Accident> accidents;
	private BMapManager manager;

	public AccidentAdapter(Activity activity, ArrayList<Accident> accidents) {
		this.activity = activity;
		this.accidents = accidents;
	}
	
	private void checkKey() {
		if(manager==null){
	    	manager = new BMapManager(activity);
	    }
		manager.init("YOUR_BAIDU_MAP_KEY", new MKGeneralListener(){
			@Override
			public void onGetPermissionState(int result) {
				Toast.makeText(activity, "权限验证没有通过", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onGetNetworkState(int result) {
				Toast.makeText(activity, "无网络", Toast.LENGTH_LONG).show();
			}
		});
    }
	
	@Override
	public int getCount() {
		// Row count tracks the caller's list, which is held by reference rather than copied.
		return accidents.size();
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
			convertView = View.inflate(activity, R.layout.accident_item, null);
			MapView mapView = (MapView)convertView.findViewById(R.id.mapView);
			// Map setup runs once per inflated row, so a recycled row keeps the map state it was
			// given here.
			mapView.onResume();
			MapController controller = mapView.getController();
			// Coordinates are scaled to integer millionths of a degree, so 40.143 becomes
			// 40143000. Every row's map centers on this same point, not on its own accident.
			int lat = (int) (40.143 * 1E6);
			int lon = (int) (116.417 * 1E6);
			GeoPoint chuangYeGu = new GeoPoint(lat, lon);
			controller.setCenter(chuangYeGu);
			controller.enableClick(true);
			controller.setZoom(16);
			holder.accident_place = (TextView) convertView.findViewById(R.id.accident_place_tv);
			holder.accident_name = (TextView) convertView.findViewById(R.id.accident_infor);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Accident accident = accidents.get(position);
		holder.accident_place.setText(accident.accidentAddress);
		holder.accident_name.setText(accident.accidentName);
		return convertView;
	}
	
	class ViewHolder{
		TextView accident_place;
		TextView accident_name;
	}
}
