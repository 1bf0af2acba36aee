// Stand-in for the Baidu map SDK's MKGeneralListener: network and key-check events of
// BMapManager. The stand-in checks no key and needs no network, so it never calls them.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
