// Stand-in for the Baidu map SDK's MKRoutePlan: one plan of a route search, holding its routes.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoutePlan {
	private final ArrayList<MKRoute> routes = new ArrayList<MKRoute>();

	MKRoutePlan(MKRoute route) {
		routes.add(route);
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
