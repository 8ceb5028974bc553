// Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu map SDK: a new centre, or none.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
