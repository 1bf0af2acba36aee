// Stand-in for the Baidu map SDK's MKSearch, the map-search server. It answers asynchronously on
// the main thread, as the SDK does, to the listener given to init:
// - a driving search gives one plan with one route from start to end (error 4, no result, when an
//   end has no point);
// - a reverse geocode gives an address in Beijing written from the point's coordinates;
// - a nearby search gives the places of PLACES whose name holds the keyword and that lie within
//   the radius, or error 100 and no result when there are none.
// PLACES holds petrol stations, car parks and a violation-handling office near the app's fixed
// point (40.143, 116.417) and a petrol station, a car park and a violation-handling office in
// central Beijing (39.9, 116.4), 26 km away, which a search around the fixed point leaves out.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Locale;

public class MKSearch {
	private static final int TYPE_POI_LIST = 11;
	private static final int ERROR_ROUTE_ADDR = 4;
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	/** name, address, latitude and longitude in microdegrees */
	private static final Object[][] PLACES = {
		{"中国石化加油站(创业谷站)", "北京市昌平区立汤路北七家段", 40151200, 116419800},
		{"中国石油加油站(北七家站)", "北京市昌平区定泗路北七家段", 40128500, 116402300},
		{"创业谷停车场", "北京市昌平区北七家镇创业谷", 40143600, 116418200},
		{"北七家镇政府停车场", "北京市昌平区北七家镇政府街", 40135400, 116426700},
		{"昌平交通支队北七家违章处理点", "北京市昌平区立汤路北七家段", 40138900, 116411500},
		{"中国石化加油站(东单站)", "北京市东城区东单北大街", 39906000, 116418000},
		{"王府井停车场", "北京市东城区王府井大街", 39912400, 116411200},
		{"东城交通支队违章处理点", "北京市东城区东长安街", 39905200, 116408900},
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** The stand-in knows one route between two points, whatever the policy. */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult result = start.pt == null || end.pt == null ? null
				: new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result, result == null ? ERROR_ROUTE_ADDR : 0);
			}
		});
		return 0;
	}

	public int reverseGeocode(GeoPoint pt) {
		final MKAddrInfo info = new MKAddrInfo();
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.city = "北京市";
		info.strAddr = String.format(Locale.US, "北京市(%.6f, %.6f)", pt.getLatitudeE6() / 1E6,
				pt.getLongitudeE6() / 1E6);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (Object[] place : PLACES) {
			MKPoiInfo info = new MKPoiInfo();
			info.name = (String) place[0];
			info.address = (String) place[1];
			info.pt = new GeoPoint((Integer) place[2], (Integer) place[3]);
			if (info.name.contains(key) && DistanceUtil.getDistance(pt, info.pt) <= radius) {
				found.add(info);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (found.isEmpty()) {
					listener.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
				} else {
					listener.onGetPoiResult(new MKPoiResult(found), TYPE_POI_LIST, 0);
				}
			}
		});
		return 0;
	}
}
