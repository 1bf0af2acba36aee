// Stand-in for the Baidu map SDK's ItemizedOverlay: a list of markers drawn with one picture.
// The SDK turns a tap on the map into onTap(GeoPoint, MapView), which calls onTap(index) for
// the marker at that point; here the same entry takes the marker's point.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPoint().equals(pt)) {
				onTap(i);
				return true;
			}
		}
		return false;
	}
}
