// Stand-in for com.baidu.mapapi.search.route.DrivingRouteLine of the Baidu map SDK; never created.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
	public int getDistance() {
		return 0;
	}

	public int getDuration() {
		return 0;
	}
}
