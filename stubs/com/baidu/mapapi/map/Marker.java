// Stand-in for com.baidu.mapapi.map.Marker of the Baidu map SDK.
package com.baidu.mapapi.map;

public class Marker {
	private final String title;

	Marker(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
