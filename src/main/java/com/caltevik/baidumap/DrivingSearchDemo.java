/*
 * Requests a driving route from the inherited chuangYeGu point to one fixed point, then draws the
 * first route of the first plan on the map, or shows a toast when the search fails. No content
 * view is set here, so the title views, mapView and search objects come from BaseMapActivity.
 */
package com.caltevik.baidumap;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixretor.xiaoercar.R;

public class DrivingSearchDemo extends BaseMapActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		search();
	}
	
	private void initTitle() {
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView)findViewById(R.id.title_content)).setText("店铺地址");
		findViewById(R.id.title_right).setVisibility(View.GONE);
	}
	
	private void search(){
		listener = new MyAdapter();
		search.init(manager, listener);
		MKPlanNode start = new MKPlanNode();
		// chuangYeGu is defined in BaseMapActivity.
		start.pt = chuangYeGu;
		MKPlanNode end = new MKPlanNode();
		// Microdegrees with latitude first, so 40065796 means 40.065796 degrees.
		end.pt = new GeoPoint(40065796, 116349868);
		search.setDrivingPolicy(1);
		// The answer arrives asynchronously in MyAdapter.onGetDrivingRouteResult.
		search.drivingSearch("北京", start, "北京", end);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}

	private class MyAdapter extends MKSearchListenerAdapter {
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			// A successful result with no plans draws nothing and shows no toast.
			if((result != null)&&(iError==0)){
				if(result.getNumPlan() > 0){
				MKRoutePlan plan =result.getPlan(0);
				MKRoute data = plan.getRoute(0);
				RouteOverlay overlay = new RouteOverlay(DrivingSearchDemo.this, mapView);
				overlay.setData(data);
				mapView.getOverlays().add(overlay);
				mapView.refresh();
				}
			}else{
				Toast.makeText(DrivingSearchDemo.this, "未查询到结果", Toast.LENGTH_LONG).show();
			}
			super.onGetDrivingRouteResult(result, iError);
		}
	}

}
