// Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK: keeps the markers for its MapView
// to show, the centre, the user's position and the marker click listener, and ignores everything
// else.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	OnMarkerClickListener markerClickListener;
	private final MapView view;
	private MapStatus status;
	private MyLocationData locationData;

	BaiduMap(MapView view, MapStatus status) {
		this.view = view;
		this.status = status;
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
		// A zoom-only update carries no target, so it changes nothing in this stub, whereas the
		// Baidu SDK would zoom the map.
		if (update.target != null)
			status = new MapStatus(update.target);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// The centre changes at once, with no animation, unlike the Baidu SDK.
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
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
