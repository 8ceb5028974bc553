// Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK: keeps the markers for its MapView
// to show and ignores everything else.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMapType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions)
			markers.add(new Marker(((MarkerOptions) options).title));
		view.invalidate();
	}
}
