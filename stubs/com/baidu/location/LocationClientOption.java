// Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK; the options are ignored.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}
}
