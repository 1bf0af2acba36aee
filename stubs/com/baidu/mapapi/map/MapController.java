// Stand-in for the Baidu map SDK's MapController: moves and zooms a MapView. The stand-in keeps
// the centre and zoom level it was given (MapView.getMapCenter, getZoomLevel).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	GeoPoint center;
	float zoom = 12;

	MapController() {
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public float setZoom(float zoomLevel) {
		zoom = Math.max(3, Math.min(19, zoomLevel));
		return zoom;
	}

	public void enableClick(boolean enabled) {
	}
}
