// Stand-in for the Baidu map SDK's Symbol: drawing style of text on the map; only its Color
// (RGBA, 0 to 255 each) is used.
package com.baidu.mapapi.map;

public class Symbol {
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}
}
