// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK: start() delivers, once and
// on the main looper, the last GPS position Android's LocationManager knows, or nothing if it knows none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private BDLocationListener listener;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here; the Baidu SDK applies the option.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		final Location last;
		try {
			last = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			return; // Without the location permission there is no location to give.
		}
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onReceiveLocation(new BDLocation(last));
				}
			});
		}
	}

	public void stop() {
	}
}
