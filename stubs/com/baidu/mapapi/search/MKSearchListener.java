// Stand-in for the Baidu map SDK's MKSearchListener: receives the answers of MKSearch on the main
// thread; iError is 0 when the search found something.
package com.baidu.mapapi.search;

public interface MKSearchListener {
	void onGetPoiResult(MKPoiResult result, int type, int iError);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

	void onGetAddrResult(MKAddrInfo result, int iError);
}
