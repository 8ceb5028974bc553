/*
 * Drives the in-hospital navigation screens from the home grid: campus list, campus map, floor
 * plan and an area's details, plus the surroundings and route screens reached from the map. A
 * simulated GPS fix is handed to the shadow LocationManager before a campus map opens, and map
 * checks read the target and location data of the BaiduMap inside each screen's map container.
 * Floor-plan taps are given as points on the plan's image and converted to view coordinates, and
 * are repeated until the hot areas have loaded and a tap starts a screen.
 */
package com.wellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.wellebex.activity.hospital.HospitalAroundActivity;
import com.wellebex.activity.hospital.HospitalGuideActivity;
import com.wellebex.activity.navigation.FloorDetailActivity;
import com.wellebex.activity.navigation.FloorMainActivity;
import com.wellebex.activity.navigation.HospitalNavActivity;
import com.wellebex.activity.navigation.NavigationMainActivity;
import com.wellebex.widget.FloorMainView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTest {

	/** The clock restarts with each test: a tap time kept from an earlier test makes the next tap a double tap. */
	/** From the launcher to the home grid, then its 院内导航 tile. */
	private static Activity campuses() {
		Activity main = launchHome();
		click(main, "mui_module_hospital_nav");
		Activity list = next(main);
		assertEquals(NavigationMainActivity.class, list.getClass());
		return list;
	}

	/**
	 * The shadow's performItemClick goes by adapter position; the screen the list started next
	 * must be the campus map.
	 */
	private static Activity campusMap(int position) {
		Activity list = campuses();
		ListView campuses = (ListView) view(list, "choose_district_list");
		shadowOf(campuses).performItemClick(position);
		Activity map = next(list);
		assertEquals(HospitalNavActivity.class, map.getClass());
		return map;
	}

	private static MapView mapView(Activity activity) {
		// The map view is the first child of the container with this id, not the container itself.
		return (MapView) ((ViewGroup) view(activity, "hospital_guide_map_view")).getChildAt(0);
	}

	/** Taps the floor plan where the given point of its image shows. */
	private static void tap(Activity floor, float x, float y) {
		// imageToWidget turns the image point into view coordinates; down and up come 50 ms apart
		// at one spot, a tap rather than a drag, and the one-second pass keeps the next tap from
		// counting as a double tap.
		FloorMainView plan = (FloorMainView) view(floor, "floor_main_image");
		PointF at = plan.imageToWidget(new PointF(x, y));
		long t = SystemClock.uptimeMillis();
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
		pass(1000);
	}

	/** Taps until the hot areas have come from the server and the tap opened one. */
	private static Activity tapUntilOpened(Activity floor, float x, float y) {
		// The tap sits inside the condition, so every poll taps again; taps before the hot areas
		// arrive start nothing and are retried for up to ten seconds. Returning the floor screen
		// lets the caller chain next.
		await(() -> {
			tap(floor, x, y);
			return shadowOf(floor).peekNextStartedActivity() != null;
		});
		return floor;
	}

	/**
	 * The tests that check the user's position call this before the campus map opens.
	 */
	private void locateAt(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/**
	 * The map is centred on the campus at 30.276, 120.169, while the simulated fix shows up only
	 * in the location data, longitude 120.15; a tap at 100, 100 of the plan then opens 门诊大厅 on 1F.
	 */
	@Test
	public void gridToCampusMapThenFloorPlanAndAnArea() {
		locateAt(30.25, 120.15);
		Activity map = campusMap(0);
		BaiduMap baiduMap = mapView(map).getMap();
		assertEquals(30.276, baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(120.169, baiduMap.getMapStatus().target.longitude, 1e-9);
		assertEquals(120.15, baiduMap.getLocationData().longitude, 1e-9);

		click(map, "header_right_button_second");
		Activity floor = next(map);
		assertEquals(FloorMainActivity.class, floor.getClass());
		Activity area = next(tapUntilOpened(floor, 100, 100));
		assertEquals(FloorDetailActivity.class, area.getClass());
		assertEquals("门诊大厅", text(area, "floor_detail_name_text"));
		assertEquals("1F", text(area, "floor_detail_floor_text"));
	}

	@Test
	public void theMarkerCarriesTheCampusNameOnItsMapSurroundingsAndRouteScreen() {
		locateAt(30.25, 120.15);
		Activity map = campusMap(1);
		click(mapView(map));
		assertEquals("滨江院区", ShadowToast.getTextOfLatestToast());

		showsTheCampus(map, "ll_arrouds", HospitalAroundActivity.class);
		showsTheCampus(map, "ll_goto", HospitalGuideActivity.class);
	}

	/** Opens the screen a campus map's button leads to: its map is centred on the campus, its marker named. */
	private static void showsTheCampus(Activity map, String button, Class<? extends Activity> screen) {
		click(map, button);
		Activity shown = next(map);
		assertEquals(screen, shown.getClass());
		assertEquals(30.208, mapView(shown).getMap().getMapStatus().target.latitude, 1e-9);
		click(mapView(shown));
		assertEquals("滨江院区", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A tap at 300, 100 opens 内科门诊区, while 100, 300 starts nothing; the third header button
	 * finishes the floor screen.
	 */
	@Test
	public void aTapOnTheFloorPlanOpensTheAreaItFallsInOnly() {
		Activity map = campusMap(0);
		click(map, "header_right_button_second");
		Activity floor = next(map);
		assertEquals("内科门诊区", text(next(tapUntilOpened(floor, 300, 100)), "floor_detail_name_text"));
		tap(floor, 100, 300);
		assertNull(shadowOf(floor).peekNextStartedActivity());
		click(floor, "header_right_button_three");
		assertTrue(floor.isFinishing());
	}
}
