// Stand-in for the Baidu map SDK's TextOverlay: labels on a MapView. The stand-in draws nothing;
// it keeps the labels it was given.
package com.baidu.mapapi.map;

import java.util.ArrayList;

public class TextOverlay extends Overlay {
	private final ArrayList<TextItem> texts = new ArrayList<TextItem>();

	public TextOverlay(MapView mapView) {
	}

	public void addText(TextItem item) {
		texts.add(item);
	}
}
