/*
 * Searches for places of one kind around the inherited point chuangYeGu, marks them on mapView and
 * plans a driving route to the marker the user picks. onCreate reads a mode from the intent, sets
 * the title and starts a nearby search whose results reach MyAdapter. A marker tap fills the popup
 * and stores the marker's position in point. The popup's button then rebinds the same MKSearch to
 * MyDrivingAdapter and requests a route from chuangYeGu to point.
 */
package com.caltevik.baidumap;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.caltevik.utils.DialogFactory2;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 此demo演示了poi检索功能，并且以创业谷坐标为中心点搜索附近的地点，展示结果
 */
public class PoiSearchNearByDemo extends BaseMapActivity implements View.OnClickListener{

	/**
	 * Mode from the "PoiSearch" extra: 1, 2 or 3 picks a keyword; any other value, including the
	 * default 0, sets no title and starts no search.
	 */
	private int poiSearch;
	private TextView titleTextView;
	private TextView snippetTv;
	private View pop;
	/**
	 * Shared by both searches; search() re-inits it with a new listener, so results after that go
	 * to MyDrivingAdapter.
	 */
	private MKSearch search;
	private MKSearchListener listener;
	/**
	 * Position of the last tapped marker, written by onTap and read by search() as the route end.
	 */
	private GeoPoint point;
	private ProgressDialog progressDialog;
	/**
	 * Route currently drawn, kept so the next driving result can remove it before adding its own.
	 */
	private RouteOverlay routeOverlay;
	public BDLocationListener mListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		poiSearch = getIntent().getIntExtra("PoiSearch", 0);
		switch (poiSearch) {
		case 1:
		//加油
			initTitle("去哪加油");
			searchDriving("加油站");
			break;
		case 2:
		//停车
			initTitle("在哪停车");
			searchDriving("停车场");
			break;
		case 3:
		//违章
			initTitle("违章信息");
			searchDriving("违章");
			break;
		}
		// The popup is built after the search starts; apart from initPop, only onTap and onClick
		// use pop, and both need user input, so it exists by then.
		initPop();
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	private void initPop() {
		//加载popwindow
		pop = View.inflate(this, R.layout.pop, null);
		titleTextView = (TextView) pop.findViewById(R.id.title);
		snippetTv = (TextView) pop.findViewById(R.id.snippet);
		pop.findViewById(R.id.lookover_accident).setOnClickListener(this);
		// Anchored at a null point at first; onTap re-anchors it to the tapped item with the same
		// bottom-centre alignment.
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER);
		mapView.addView(pop, params);
		pop.setVisibility(View.INVISIBLE);
	}

	private void initTitle(String title) {
		TextView content = (TextView) findViewById(R.id.title_content);
		content.setText(title);
		findViewById(R.id.title_right).setVisibility(View.GONE);
	}

	private void searchDriving(String searchStr) {
		// Kept in a field so MyAdapter can dismiss it; for mode 2 the text reads "正在搜索附近的停车场...".
		progressDialog = DialogFactory2.createLoadingDialog(this, "正在搜索附近的"+searchStr+"...");
		progressDialog.show();
		search = new MKSearch();
		listener = new MyAdapter();
		search.init(manager, listener);
		// Searches for searchStr within radius 4000 of chuangYeGu; the answer arrives in
		// MyAdapter.onGetPoiResult.
		search.poiSearchNearBy(searchStr, chuangYeGu, 4000);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapView:
			pop.setVisibility(View.INVISIBLE);
			break;
		case R.id.title_left:
			finish();
			break;
		// The button lives in the popup, which only onTap makes visible, and onTap sets point
		// first, so the route end is known here.
		case R.id.lookover_accident:
			pop.setVisibility(View.INVISIBLE);
			search();
			break;
		}
	}
	
	private void search() {
		// Replacing the listener before the request makes the route answer arrive in
		// MyDrivingAdapter instead of MyAdapter.
		listener = new MyDrivingAdapter();
		search.init(manager, listener);

		MKPlanNode start = new MKPlanNode();
		start.pt = chuangYeGu;

		MKPlanNode end = new MKPlanNode();
		end.pt = point;
		search.setDrivingPolicy(1);
		search.drivingSearch("北京", start, "北京", end);
	}

	private class MyAdapter extends MKSearchListenerAdapter{
		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			// Runs before the error check so the loading dialog closes on failure too.
			progressDialog.dismiss();
			if (result == null || iError != 0) {
				Toast.makeText(PoiSearchNearByDemo.this, "未查询到结果", Toast.LENGTH_LONG).show();
				return;
			}
			ArrayList<MKPoiInfo> arrayList = result.getAllPoi();
			List<Overlay> overlays = mapView.getOverlays();
			ItemizedOverlay<OverlayItem> overlay= new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.eat), mapView){
				/**
				 * 点击某个点，展示此点的title
				 */
				@Override
				protected boolean onTap(int index) {
					OverlayItem item = getItem(index);
					String title = item.getTitle();
					String snippet = item.getSnippet();
					titleTextView.setText(title);
					snippetTv.setText(snippet);
					pop.setVisibility(View.VISIBLE);
					point = item.getPoint();
					MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
					mapView.updateViewLayout(pop, params);
					return super.onTap(index);
				}

			};
			for (int i = 0; i < arrayList.size(); i++) {
				MKPoiInfo mkPoiInfo = arrayList.get(i);
				// OverlayItem takes point, title and snippet in that order, so the popup title
				// shows the address and the snippet shows the name.
				OverlayItem item = new OverlayItem(mkPoiInfo.pt, mkPoiInfo.address, mkPoiInfo.name);
				overlay.addItem(item );
			}
			overlays.add(overlay);
			// A second overlay holds a single item that marks chuangYeGu itself.
			ItemizedOverlay<OverlayItem> overlayLocation= new ItemizedOverlay<>(getResources().getDrawable(R.drawable.shop_navigate), mapView);
			OverlayItem location = new OverlayItem(chuangYeGu, "当前位置", "创业谷");
			overlayLocation.addItem(location );
			overlays.add(overlayLocation);
			mapView.refresh();
		}
	}
	
	private class MyDrivingAdapter extends MKSearchListenerAdapter{
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			// A valid result with zero plans draws nothing and shows no toast.
			if (result == null|| iError != 0) {
				Toast.makeText(PoiSearchNearByDemo.this, "未查询到结果", Toast.LENGTH_LONG).show();
			} else if(result.getNumPlan() > 0){
				// Only the first route of the first plan is drawn; any other plans are ignored.
				MKRoutePlan mkRoutePlan = result.getPlan(0);
				MKRoute route = mkRoutePlan.getRoute(0);
				mapView.getOverlays().remove(routeOverlay);// 只显示最近一次规划的路线
				routeOverlay = new RouteOverlay(PoiSearchNearByDemo.this, mapView);
				routeOverlay.setData(route);
				mapView.getOverlays().add(routeOverlay);
				mapView.refresh();
			}
			// The base adapter's method is called on every path.
			super.onGetDrivingRouteResult(result, iError);
		}
	}
}
