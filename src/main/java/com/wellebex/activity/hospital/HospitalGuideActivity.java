/*
 * Adds a driving route, from the user's current location to the campus, to the NearMapActivity
 * map. renderContentView copies "hosName" to "name", creates the route search and installs a
 * location listener before handing over to the superclass, so the superclass sees both the renamed
 * data and the new listener. Each location fix starts a driving search, and its result is written
 * as distance and time into the route text. onDestroy releases the search.
 */
package com.wellebex.activity.hospital;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.wellebex.activity.navigation.NearMapActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 医院地图导航：NearMapActivity的院区地图（longitude, latitude, hosName），加上从当前位置到院区的驾车路线
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospital_guide)
public class HospitalGuideActivity extends NearMapActivity implements OnGetRoutePlanResultListener {

	@InjectView
	TextView hospital_guide_route_text;

	private RoutePlanSearch mSearch;

	@Override
	public void renderContentView(Bundle bundle, JSONObject contentJson) {
		// The campus carries its name as "hosName"; the map titles its marker with "name".
		final JSONObject data = CommonManager.parseToData(contentJson);
		JsonUtils.put(data, "name", JsonUtils.getStr(data, "hosName"));
		JsonUtils.put(contentJson, "data", data.toString());

		// Created before super.renderContentView so it exists by the time a first location
		// arrives.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		// 定位到当前位置后查找到医院的驾车路线
		myListener = new MyLocationListenner() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				super.onReceiveLocation(location);
				// Every fix starts a new search. The campus coordinates are read as strings, and a
				// value that is not a number makes parseDouble throw.
				mSearch.drivingSearch(new DrivingRoutePlanOption()
						.from(PlanNode.withLocation(new LatLng(location.getLatitude(), location.getLongitude())))
						.to(PlanNode.withLocation(new LatLng(Double.parseDouble(JsonUtils.getStr(data, "latitude")),
								Double.parseDouble(JsonUtils.getStr(data, "longitude"))))));
			}
		};
		super.renderContentView(bundle, contentJson);
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Any error code other than NO_ERROR shows the not-found text instead of a route.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			hospital_guide_route_text.setText("抱歉，未找到路线");
			return;
		}
		// Only the first route line is reported.
		DrivingRouteLine line = result.getRouteLines().get(0);
		// Distance is in metres and duration in seconds. For example, 12345 m and 1530 s show as
		// 12.345 km and 25 minutes; the minutes are integer-divided.
		hospital_guide_route_text.setText("驾车约" + line.getDistance() / 1000f + "公里，"
				+ line.getDuration() / 60 + "分钟");
	}

	/**
	 * Only driving searches are started, so transit results are ignored.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	/**
	 * Walking results are likewise ignored.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onDestroy() {
		// Releases the route search before the superclass teardown.
		mSearch.destroy();
		super.onDestroy();
	}
}
