// Stand-in for com.baidu.mapapi.search.route.RoutePlanSearch of the Baidu map SDK: finds no route;
// a driving search answers its listener, on the main looper, with an empty DrivingRouteResult.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(new DrivingRouteResult());
			}
		});
		return true;
	}

	public void destroy() {
	}
}
