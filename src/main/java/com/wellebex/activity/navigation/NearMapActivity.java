/*
 * Shows a Baidu map with one titled marker at the coordinates in the content JSON, plus the
 * device's own position from a location client. renderContentView reads longitude, latitude and
 * name, then calls setupMapView. setupMapView builds the MapView inside the injected container,
 * starts location updates and, when both coordinate strings parse, calls addMarker. The listener
 * writes each fix into the position fields and the location layer. bmapView and mBaiduMap are
 * assigned only in setupMapView, so the pause, resume and destroy overrides rely on it having run.
 */
package com.wellebex.activity.navigation;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.invoker.InjectViews;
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
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 地图显示
 * */
@InjectLayer(value = R.layout.nearmap_activity_layout, parent = R.id.layout_main)
public class NearMapActivity extends HsBaseActivity {

    /**
     * Container that receives the MapView created in code by setupMapView.
     */
    @InjectView
    public LinearLayout hospital_guide_map_view;
    @InjectAll
    InjectViews.Views views;

    private String name;
    /**
     * Marker position, set only when both coordinate strings parse in setupMapView, and read by
     * addMarker.
     */
    private LatLng hosLatLng;

    /**
     * These start as the parsed content coordinates and are overwritten by each fix that
     * MyLocationListenner receives.
     */
    private double myLongitude;
    private double myLatitude;

    private MapView bmapView;
    private BaiduMap mBaiduMap;
    // LocationClient类定义定位SDK的基本接口
    private LocationClient mLocClient = null;
    // 定位监听
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * The raw strings are kept so setupMapView can test them for emptiness and parse them again
     * for the marker.
     */
    private String strLongitude;
    private String strLatitude;

    @Override
    public void renderContentView(Bundle bundle, JSONObject contentJson) {
        JSONObject responseData = CommonManager.parseToData(contentJson);
        strLongitude = JsonUtils.getStr(responseData, "longitude");
        strLatitude = JsonUtils.getStr(responseData, "latitude");
        name = JsonUtils.getStr(responseData, "name");

        // Double.parseDouble throws NullPointerException on a null string and
        // NumberFormatException on non-numeric text, which is why both are caught here.
        try {
            myLongitude = Double.parseDouble(strLongitude);
            myLatitude = Double.parseDouble(strLatitude);
        } catch (NullPointerException | NumberFormatException e) {
            // A missing or non-numeric longitude or latitude leaves the position at 0 until a fix
            // arrives; the guarded parse in setupMapView then skips the marker.
        }
        // This runs in both cases, so the map and the location client are set up even when the
        // coordinates did not parse.
        setupMapView();
    }

    /**
     * *************百度地图*************
     */
    private void setupMapView() {
        BaiduMapOptions mapOptions = new BaiduMapOptions();
        // The compass is on and the scale and zoom controls are off. The initial target is a fixed
        // point that addMarker animates away from when the content coordinates are valid.
        mapOptions.compassEnabled(true).scaleControlEnabled(false)
                .zoomControlsEnabled(false)
                .mapStatus(new MapStatus.Builder()
                        .target(new LatLng(39.90960456049752, 116.3972282409668))
                        .build());

        bmapView = new MapView(mThis, mapOptions);
        hospital_guide_map_view.addView(bmapView);
        hospital_guide_map_view.invalidate();

        mBaiduMap = bmapView.getMap();
        mBaiduMap.setBuildingsEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);// 定位图层显示方法
        mBaiduMap.setTrafficEnabled(false);// 实时交通图

        // Zoom is applied after creation because the initial MapStatus only fixed the target.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);

        // 点击屏幕标记
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Shows the tapped marker's title, which addMarker sets from name.
                MessageUtils.showMessage(mThis, marker.getTitle());
                return false;
            }
        });
        // 定位初始化
        mLocClient = new LocationClient(mThis);
        // The listener is registered before start so it receives the first fix.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 ms, so onReceiveLocation runs about once a second while the
        // client is started.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Both strings must be non-empty. LatLng takes latitude first, so longitude "120.1" and
        // latitude "30.2" place the marker at (30.2, 120.1). A parse failure is logged and leaves
        // the map without a marker.
        if (!CommonUtils.isEmptyString(strLongitude)
                && !CommonUtils.isEmptyString(strLatitude)) {
            try {
                Double longitude = Double.parseDouble(strLongitude);
                Double latitude = Double.parseDouble(strLatitude);
                hosLatLng = new LatLng(latitude, longitude);
                addMarker();
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
        }
    }

    /**
     * 在地图上添加标志
     */
    private void addMarker() {
        BitmapDescriptor gcodingMap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        OverlayOptions option = new MarkerOptions().position(hosLatLng)
                .icon(gcodingMap).draggable(false).title(name);
        // Removes all earlier overlays, so repeated calls leave a single marker.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(option);
        // Centres the camera on the marker with an animation and keeps the zoom of 14 set earlier.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(hosLatLng);
        mBaiduMap.animateMapStatus(u);
        // The bitmap is released once the overlay has been added and the camera update issued.
        gcodingMap.recycle();
    }

    /**
     * 定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored. Otherwise the coordinates are stored before the map check, so
            // they still update after onDestroy has nulled bmapView.
            if (location == null)
                return;
            myLatitude = location.getLatitude();
            myLongitude = location.getLongitude();

            if (bmapView == null)
                return;
            // Accuracy comes from the fix's radius, and latitude and longitude are taken from the
            // same fix that was stored above.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

        }
    }

    @Override
    public void onPause() {
        // The MapView is forwarded the activity lifecycle, and this call depends on setupMapView
        // having created it.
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

        // Updates are stopped before the map is destroyed. Nulling bmapView afterwards makes any
        // late callback return at the listener's check.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        bmapView.onDestroy();
        bmapView = null;
        super.onDestroy();
    }

}
