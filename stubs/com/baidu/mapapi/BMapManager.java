// Stand-in for the Baidu map SDK's BMapManager: the SDK engine. The stand-in checks no key, so
// init always succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}
}
