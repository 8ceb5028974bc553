package com.wellebex.activity.hospital;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 医院地图导航：从当前位置到院区（longitude, latitude, hosName）的驾车路线
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospital_guide)
public class HospitalGuideActivity extends HsBaseActivity implements OnGetRoutePlanResultListener {

	@InjectAll
	Views vs;

	private MapView bmapView;
	private LocationClient mLocClient;
	private RoutePlanSearch mSearch;
	private LatLng hosLatLng;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		hosLatLng = new LatLng(Double.parseDouble(JsonUtils.getStr(data, "latitude")),
				Double.parseDouble(JsonUtils.getStr(data, "longitude")));

		bmapView = new MapView(mThis, new BaiduMapOptions().mapStatus(new MapStatus.Builder().target(hosLatLng).build()));
		vs.hospital_guide_map_view.addView(bmapView);
		bmapView.getMap().addOverlay(new MarkerOptions().position(hosLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
				.title(JsonUtils.getStr(data, "hosName")));

		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		// 定位到当前位置后查找到医院的驾车路线
		mLocClient = new LocationClient(mThis);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mSearch.drivingSearch(new DrivingRoutePlanOption()
						.from(PlanNode.withLocation(new LatLng(location.getLatitude(), location.getLongitude())))
						.to(PlanNode.withLocation(hosLatLng)));
			}
		});
		mLocClient.start();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			vs.hospital_guide_route_text.setText("抱歉，未找到路线");
			return;
		}
		DrivingRouteLine line = result.getRouteLines().get(0);
		vs.hospital_guide_route_text.setText("驾车约" + line.getDistance() / 1000f + "公里，"
				+ line.getDuration() / 60 + "分钟");
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	class Views {
		public LinearLayout hospital_guide_map_view;
		public TextView hospital_guide_route_text;
	}

	@Override
	public void onPause() {
		bmapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		bmapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mLocClient.stop();
		mSearch.destroy();
		bmapView.onDestroy();
		super.onDestroy();
	}
}
