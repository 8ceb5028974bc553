// Stand-in for com.baidu.mapapi.search.route.PlanNode of the Baidu map SDK; holds nothing.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	public static PlanNode withLocation(LatLng location) {
		return new PlanNode();
	}
}
