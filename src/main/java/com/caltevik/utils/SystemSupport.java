/*
 * Single helper that maps connectivity to an int: 0 when the service, the active network or its
 * connection is missing, otherwise the network type plus one, so type 0 gives 1.
 */
package com.caltevik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemSupport {

	/**
	 * 网络状态：0 无网络，否则为 ConnectivityManager 的网络类型加一（1 移动网络，2 WIFI ...）
	 */
	public static int getNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() + 1;
	}
}
