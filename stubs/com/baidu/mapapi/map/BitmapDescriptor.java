// Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu map SDK; holds nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public void recycle() {
	}
}
