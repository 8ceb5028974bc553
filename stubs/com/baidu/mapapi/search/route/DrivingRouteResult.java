// Stand-in for com.baidu.mapapi.search.route.DrivingRouteResult of the Baidu map SDK: always empty
// (error RESULT_NOT_FOUND, no route lines).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
	public List<DrivingRouteLine> getRouteLines() {
		return null;
	}
}
