/*
 * Shows one accident's details on a map and can plan a driving route to it. onCreate reads the
 * accident from the intent, fills the title and text views and loads its images into a grid. It
 * then centers the map on the accident, adds one marker for the accident and one for the inherited
 * chuangYeGu point, and attaches a hidden popup. Tapping the accident marker opens the popup and
 * records that point in geoPoint. The popup's button runs a driving search toward that point, and
 * the listener draws the route that comes back.
 */
package com.caltevik.baidumap;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.caltevik.activity.adapter.MyGvAdapter;
import com.caltevik.bean.Accident;
import com.caltevik.lbs.GlobalParams;
import com.caltevik.widget.MyGridView;
import com.ixretor.xiaoercar.R;

import java.util.ArrayList;
import java.util.List;

public class AccidentInforOverlay extends BaseMapActivity implements View.OnClickListener  {
	private GeoPoint geoPoint;
	private TextView titleTextView;
	private TextView snippetTv;
	private View pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accident_infor);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Accident accident = (Accident) getIntent().getSerializableExtra("accident");
		initTitle(accident);
		findViewById(R.id.accident_ll).setVisibility(View.VISIBLE);
		MyGridView image_gv = (MyGridView) findViewById(R.id.accident_image_gv);
		ArrayList<String> imageList = new ArrayList<String>();
		// Null image fields are skipped, which closes the gaps: with only image2 null, the grid
		// gets image1, image3 and image4, so it holds between zero and four entries.
		if(accident.image1!=null) imageList.add(accident.image1);
		if(accident.image2!=null) imageList.add(accident.image2);
		if(accident.image3!=null) imageList.add(accident.image3);
		if(accident.image4!=null) imageList.add(accident.image4);
		image_gv.setAdapter(new MyGvAdapter(this, imageList));
		// initMap must come before draw and initPop, because it assigns the mapView that both of
		// them add to.
		initMap(accident);
		draw(accident);
		initPop();
	}
	
	private void draw(final Accident accident) {
		List<Overlay> overlays = mapView.getOverlays();
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.eat), mapView){
			// Only the accident overlay overrides onTap; the location overlay below has no
			// handler, so tapping it opens nothing.
			@Override
			protected boolean onTap(int index) {
				OverlayItem item = getItem(index);
				String title = item.getTitle();
				titleTextView.setText(title);
				
				String snippet = item.getSnippet();
				snippetTv.setText(snippet);
				
				pop.setVisibility(View.VISIBLE);
				geoPoint = item.getPoint();
				// BOTTOM_CENTER puts the popup's bottom edge on the tapped point, so the popup
				// appears above the marker.
				MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, 
						geoPoint, MapView.LayoutParams.BOTTOM_CENTER);
				mapView.updateViewLayout(pop, params);
				
				return super.onTap(index);
			}
		};
		GeoPoint accidentGP = new GeoPoint(accident.X,accident.Y);
		OverlayItem accidentItem = new OverlayItem(accidentGP, accident.accidentAddress, accident.accidentName);
		overlay.addItem(accidentItem);
		overlays.add(overlay);
		
		ItemizedOverlay<OverlayItem> overlayLocation = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.shop_navigate), mapView);
		// The second marker uses the inherited chuangYeGu point, the same point search uses as the
		// route's start.
		OverlayItem location = new OverlayItem(chuangYeGu, "当前位置", "创业谷");
		overlayLocation.addItem(location);
		overlays.add(overlayLocation);
		mapView.refresh();
	}

	/**
	 * The popup is added with no point and stays hidden until the marker is tapped, which fills
	 * it, moves it there and sets the route's destination.
	 */
	private void initPop() {
		pop = View.inflate(this, R.layout.pop, null);
		titleTextView = (TextView) pop.findViewById(R.id.title);
		snippetTv = (TextView) pop.findViewById(R.id.snippet);
		pop.findViewById(R.id.lookover_accident).setOnClickListener(this);
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, 
				null, MapView.LayoutParams.BOTTOM_CENTER);
		mapView.addView(pop, params);
		pop.setVisibility(View.INVISIBLE);
	}

	private void initMap(Accident accident) {
		mapView = (MapView) findViewById(R.id.mapView);
		controller = mapView.getController();
		controller.enableClick(true);
		controller.setZoom(13);
		GeoPoint currentPlace = new GeoPoint(accident.X, accident.Y);
		controller.setCenter(currentPlace);
		mapView.setBuiltInZoomControls(true);
	}

	private void initTitle(Accident accident) {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.GONE);
		TextView title_contentTV = (TextView)findViewById(R.id.title_content);
		title_contentTV.setText("事故详情");
		TextView accident_place = (TextView) findViewById(R.id.accident_place_tv);
		accident_place.setText(accident.accidentAddress);
		TextView accident_infor = (TextView) findViewById(R.id.accident_infor);
		accident_infor.setText(accident.accidentName);
	}
	
	private void search() {
		// Each click builds a new listener and initializes the inherited search object again
		// before sending the request.
		listener = new MyAdapter();
		search.init(manager, listener);
		MKPlanNode start = new MKPlanNode();
		start.pt = chuangYeGu;
		
		MKPlanNode end = new MKPlanNode();
		// geoPoint is assigned only in the marker tap handler, and this method is reached only
		// from the popup button, which stays invisible until such a tap.
		end.pt = geoPoint;
		
		search.setDrivingPolicy(1);
		search.drivingSearch("北京", start, "北京", end);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.lookover_accident:
			// Hiding the popup first keeps it out of view when the route is drawn.
			pop.setVisibility(View.INVISIBLE);
			search();
			break;
		default:
			break;
		}
	}
	
	private class MyAdapter extends MKSearchListenerAdapter {
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			super.onGetAddrResult(result, iError);
			// The city from an address result is copied into the shared GlobalParams.CITY.
			GlobalParams.CITY = result.addressComponents.city;
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			if (result != null && iError == 0) {
				if (result.getNumPlan() > 0) {
					// Only the first route of the first plan is drawn; a successful result with
					// zero plans draws nothing and shows no toast.
					MKRoutePlan plan = result.getPlan(0);
					MKRoute data = plan.getRoute(0);
					RouteOverlay overlay = new RouteOverlay(AccidentInforOverlay.this, mapView);
					overlay.setData(data);
					// Route overlays are added without removing earlier ones, so repeated searches
					// stack routes on the map.
					mapView.getOverlays().add(overlay);
					mapView.refresh();
				}
			}else{
				Toast.makeText(AccidentInforOverlay.this, "未查询到结果", Toast.LENGTH_LONG).show();
			}
			super.onGetDrivingRouteResult(result, iError);
		}
	}
}
