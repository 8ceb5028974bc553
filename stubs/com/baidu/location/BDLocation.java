// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK: wraps an Android Location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	public BDLocation(Location location) {
		this.location = location;
	}

	/**
	 * Raw GPS value; Baidu converts to the option's coordinate type.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
