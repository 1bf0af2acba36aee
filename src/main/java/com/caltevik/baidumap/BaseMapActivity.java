/*
 * Base for map screens: onCreate first creates and initialises a BMapManager, then inflates the
 * layout holding the MapView, then sets up that map and creates an MKSearch. Subclasses reach the
 * map, its controller and the search through the protected fields once super.onCreate has
 * returned.
 */
package com.caltevik.baidumap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixretor.xiaoercar.R;

/**
 * 地图页面的基类：标题栏和地图，地图以创业谷为中心
 */
public class BaseMapActivity extends Activity {
	
	protected BMapManager manager;
	protected MapView mapView;
	protected MapController controller;
	protected MKSearch search;
	protected MKSearchListener listener;
	/**
	 * 创业谷 (40.143, 116.417) in microdegrees, latitude first.
	 */
	protected GeoPoint chuangYeGu = new GeoPoint((int) (40.143 * 1E6), (int) (116.417 * 1E6));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager must be initialised before the MapView is inflated.
		checkKey();
		setContentView(R.layout.baidu_activity_main);
		initMap();
		search = new MKSearch();
	}
	
	/**
	 * Creates the manager with the application context and initialises it with the key; each
	 * callback shows its toast whatever result code it receives.
	 */
	private void checkKey() {
		manager = new BMapManager(getApplication());
		manager.init("YOUR_BAIDU_MAP_KEY", new MKGeneralListener() {
			@Override
			public void onGetPermissionState(int result) {
				Toast.makeText(BaseMapActivity.this, "权限验证没有通过", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onGetNetworkState(int result) {
				Toast.makeText(BaseMapActivity.this, "无网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Needs the inflated layout, so it runs after setContentView; the map starts clickable, at
	 * zoom level 13, centred on chuangYeGu, with built-in zoom buttons.
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.mapView);
		controller = mapView.getController();
		controller.enableClick(true);
		controller.setZoom(13);
		controller.setCenter(chuangYeGu);
		mapView.setBuiltInZoomControls(true);
	}
	
}
