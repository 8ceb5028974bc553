// Stand-in for com.baidu.mapapi.map.BaiduMapOptions of the Baidu map SDK; the options are ignored.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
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
		return this;
	}
}
