package com.caltevik.baidumap;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;

/**
 * Empty answers to every MKSearchListener callback, so that a listener overrides only the results
 * it handles.
 */
public class MKSearchListenerAdapter implements MKSearchListener {

	/**
	 * All three callbacks ignore their arguments, including iError, so a subclass that needs a
	 * result or an error code must override that callback.
	 */
	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
	}
}
