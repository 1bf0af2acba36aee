/*
 * Gets one location fix and reverse-geocodes it into a street address and a city. location()
 * starts a GPS-enabled client that asks for bd09ll coordinates. The first non-null fix stops the
 * client, stores latitude and longitude in GlobalParams as integer microdegrees, and starts a
 * reverse geocode. The listener adapter writes the resulting address and city to GlobalParams; a
 * subclass may supply its own adapter by creating it before the fix arrives.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.caltevik.lbs.GlobalParams;

/**
 * 定位一次当前城市：取得位置后反查地址，存入GlobalParams
 */
public class MyCityActivity extends Activity {
	private LocationClient mLocationClient;
	private BMapManager manager;
	private MKSearch search;
	/**
	 * Set by the adapter's constructor, so the most recently created adapter is the one used for
	 * the reverse geocode.
	 */
	private MKSearchListenerAdapter addrListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		location();
	}

	private void location() {
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new MyLocationListener());
		mLocationClient.start();
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation result) {
			if (result == null) {
				return;
			}
			// 只定位一次
			mLocationClient.stop();
			// Converts degrees to the integer microdegrees GeoPoint takes, e.g. 39.915123 becomes
			// 39915123.
			GlobalParams.lat = (int) (result.getLatitude() * 1E6);
			GlobalParams.lon = (int) (result.getLongitude() * 1E6);
			manager = new BMapManager(MyCityActivity.this);
			search = new MKSearch();
			// Uses an adapter a subclass has already created; otherwise creates the default one,
			// whose constructor also stores itself in addrListener.
			search.init(manager, addrListener != null ? addrListener : new MKSearchListenerAdapter());
			search.reverseGeocode(new GeoPoint(GlobalParams.lat, GlobalParams.lon));
		}

		@Override
		public void onReceivePoi(BDLocation result) {
		}
	}

	/**
	 * 地址反查的回调：存入地址和城市，子类可在其后使用
	 */
	protected class MKSearchListenerAdapter extends com.caltevik.baidumap.MKSearchListenerAdapter {
		/** 子类创建的回调（如停车界面填写停车场）接替默认的回调 */
		public MKSearchListenerAdapter() {
			// Registering in the constructor means a subclass only has to create its adapter for
			// it to take over.
			addrListener = this;
		}

		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			// A null result leaves the earlier GlobalParams values as they were.
			if (result != null) {
				GlobalParams.strAddr = result.strAddr;
				GlobalParams.CITY = result.addressComponents.city;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Also stops the client if the activity closes before any fix has arrived.
		mLocationClient.stop();
		super.onDestroy();
	}
}
