// Stand-in for the Baidu map SDK's MyLocationOverlay: marks the user's position on a MapView.
// The stand-in draws nothing; it keeps the position it was given.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
