// Stand-in for com.baidu.mapapi.search.route.DrivingRoutePlanOption of the Baidu map SDK; holds nothing.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	public DrivingRoutePlanOption from(PlanNode from) {
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		return this;
	}
}
