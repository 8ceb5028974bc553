// Stand-in for com.baidu.mapapi.map.BaiduMapOptions of the Baidu map SDK; keeps only the starting
// centre.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	MapStatus status;

	public BaiduMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions mapStatus(MapStatus status) {
		this.status = status;
		return this;
	}
}
