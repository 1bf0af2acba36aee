// Stand-in for the Baidu map SDK's TextItem: one label that a TextOverlay shows at a point.
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class TextItem {
	public int align;
	public Symbol.Color fontColor;
	public int fontSize;
	public GeoPoint pt;
	public String text;
	public Typeface typeface;
}
