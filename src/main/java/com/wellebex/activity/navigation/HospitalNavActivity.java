/*
 * Shows one hospital district on a Baidu map with a marker at its coordinates while tracking the
 * device location. It also links to the nearby-merchant, route guidance and floor-plan screens.
 * renderContentView parses the response's data string into jsonLocation and the three str fields,
 * then setupMapView builds the MapView, starts the LocationClient and places the marker.
 * MyLocationListenner feeds each fix into the map's my-location layer. The lifecycle overrides
 * forward pause, resume and destroy to the MapView and release the location client and route
 * search.
 */
package com.wellebex.activity.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.wellebex.activity.hospital.HospitalAroundActivity;
import com.wellebex.activity.hospital.HospitalGuideActivity;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospital_local)
public class HospitalNavActivity extends HsBaseActivity implements OnGetRoutePlanResultListener{

	@InjectAll
	Views vs;

	private JSONObject jsonLocation;
	private LocationClient mLocClient = null;
	private double myLatitude; // 定位到的纬度
	private double myLongitude; // 定位到的经度

	private BaiduMap mBaiduMap;
	private MapView bmapView;
	private LatLng hosLatLng;
    private String hosName; // 地理名称
    /**
     * Raw district JSON text, forwarded unchanged to the floor plan screen.
     */
    private String districtData;

	public MyLocationListenner myListener = new MyLocationListenner();

	RoutePlanSearch mSearch = null;

	private String strLatitude;
	private String strLongitude;
	private String strHosName;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject response) {
		// Opposite highlight to FloorMainActivity: here the third button is marked and the second
		// is plain.
		setRightNavButton();
		rightSecondButton.setBackgroundColor(getResources().getColor(
				R.color.white_bg));
		rightSecondButton.setTextColor(getResources().getColor(
				R.color.dark_blue));
		rightThirdButton.setBackgroundColor(getResources().getColor(
				R.color.dark_blue));
		rightThirdButton.setTextColor(getResources().getColor(
				R.color.white_bg));

		// If data is not valid JSON, jsonLocation and the three str fields stay null, and
		// setupMapView then places no marker.
		try {
			districtData = JsonUtils.getStr(response, "data");
			JSONObject jsonData = new JSONObject(districtData);
			jsonLocation = jsonData;
			strLongitude = JsonUtils.getStr(jsonData, "longitude");
			strLatitude = JsonUtils.getStr(jsonData, "latitude");
			strHosName = JsonUtils.getStr(jsonData, "distName");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setupMapView();
	}

	public void click(View v) {
		switch (v.getId()) {
			case R.id.ll_arrouds:
				//周边商户
				String jumpArround = jsonLocation.toString();
				openActivity(makeStyle(HospitalAroundActivity.class,
				mModuleType, "周边商户", "back", "返回", null, null), jumpArround);
				break;
			case R.id.ll_goto:
				//医院导航
				JsonUtils.put(jsonLocation, "hosName", strHosName);
				String jump = jsonLocation.toString();
				openActivity(makeStyle(HospitalGuideActivity.class,
						mModuleType, "医院地图导航", "back", "返回", null, null), jump);
				break;
		}
	}

	@Override
	protected void clickRightSecondButton(View v) {


		// Hands the floor plan screen the same district JSON this screen received.
		openActivity(
				makeStyle(FloorMainActivity.class, 3,
						"医院导航", "back",  "返回", null, null),
				districtData);

	}

	class Views {

		@InjectBinder(listeners = OnClick.class, method = "click")
		public LinearLayout ll_arrouds;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public LinearLayout ll_goto;
		public LinearLayout hospital_guide_map_view;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// The latest coordinates are stored even when the map is gone.
			myLatitude = location.getLatitude();
			myLongitude = location.getLongitude();
			// bmapView is nulled in onDestroy, so fixes arriving after that stop here instead of
			// touching the map.
			if (null == bmapView)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		}
	}

	private void setupMapView() {

		BaiduMapOptions mapOptions = new BaiduMapOptions();
		mapOptions.compassEnabled(true);
		mapOptions.scaleControlEnabled(false);
		mapOptions.zoomControlsEnabled(false);
		// Fixed starting centre; addMarker later animates to the hospital when its coordinates
		// parse.
		mapOptions.mapStatus(new MapStatus.Builder().target(
				new LatLng(39.90960456049752, 116.3972282409668)).build());

		bmapView = new MapView(mThis, mapOptions);
		vs.hospital_guide_map_view.addView(bmapView);
		vs.hospital_guide_map_view.invalidate();

		mBaiduMap = bmapView.getMap();
		mBaiduMap.setBuildingsEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// The my-location layer must be on for setMyLocationData in the listener to draw anything.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setTrafficEnabled(false);

		// 设置缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {

				MessageUtils.showMessage(mThis, marker.getTitle());

				// Returning false leaves the map's default marker handling in place after the
				// title toast.
				return false;
			}
		});

		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		// 初始化定位
		mLocClient = new LocationClient(mThis); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms asks for a fix about once a second.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Both strings must be non-empty. A parse failure is only logged, leaving the map at its
		// starting centre with no marker.
		if (CommonUtils.isEmptyString(strLongitude) == false
				&& CommonUtils.isEmptyString(strLatitude) == false) {

			try {

				Double longitude = Double.parseDouble(strLongitude);
				Double latitude = Double.parseDouble(strLatitude);

				hosLatLng = new LatLng(latitude, longitude);

				addMarker();

			} catch (Exception ex) {

				Ioc.getIoc().getLogger().e(ex);
			}
		}

	}

	private void addMarker() {
		// 构建Marker图标
		BitmapDescriptor gcodingMap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(hosLatLng)
				.icon(gcodingMap).draggable(false).title(strHosName);
		// Clearing first removes earlier overlays, so the map ends up with exactly one marker.
		mBaiduMap.clear();
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(hosLatLng);
		// The descriptor is recycled only after addOverlay has taken the icon.
		mBaiduMap.animateMapStatus(u);
		// 释放图标资源
		gcodingMap.recycle();
	}

	@Override
	public void onPause() {

		// MapView needs its host's pause and resume forwarded to stop and restart its rendering.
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

		// Location updates stop before the map is destroyed. Nulling bmapView then makes any late
		// callback return early.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mSearch.destroy();

		mBaiduMap.setMyLocationEnabled(false);
		bmapView.onDestroy();
		bmapView = null;

		super.onDestroy();
	}

}
