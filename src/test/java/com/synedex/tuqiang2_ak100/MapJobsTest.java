/*
 * End-to-end Robolectric tests of the map screens, driven through the AppDriver rule: each test
 * opens the main activity with app.main(), navigates by clicking title, toolbar and bubble
 * buttons, and then reads state from the ECarMapActivity singleton. Refreshes, address lookups,
 * track points and location fixes all arrive asynchronously, so checks wait with app.until on a
 * supplier and a predicate rather than asserting at once. The tests cover the all-vehicle map with
 * its countdown refresh, single-vehicle tracking, history playback over a chosen time range, the
 * phone-location switch and the debug-log menu item, which is controlled by a settings file on
 * external storage.
 */
package com.synedex.tuqiang2_ak100;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.baidu.mapapi.GeoPoint;
import com.synedex.tuqiang2_ak100.map.LocationOverlay;
import com.synedex.tuqiang2_ak100.map.MarkerOverlay;
import com.synedex.tuqiang2_ak100.map.TrackOverlay;
import com.synedex.tuqiang2_ak100.utils.LogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLocationManager;

import static com.synedex.tuqiang2_ak100.AppDriver.click;
import static com.synedex.tuqiang2_ak100.AppDriver.overlay;
import static com.synedex.tuqiang2_ak100.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map page. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	@Rule
	public final AppDriver app = new AppDriver();

	/**
	 * Projects the geo point to pixels in the current map view and accepts it when it falls inside
	 * the view, with all four edges included, so a point projected to exactly (width, height)
	 * still counts as on screen. The map page must already exist, because the singleton is read
	 * without a null check.
	 */
	private static boolean onScreen(GeoPoint point) {
		ECarMapActivity map = ECarMapActivity.getInstance();
		Point p = map.mapView.getProjection().toPixels(point, null);
		return p.x >= 0 && p.y >= 0 && p.x <= map.mapView.getWidth() && p.y <= map.mapView.getHeight();
	}

	/**
	 * Tells which icon the title's right button shows by asking the drawable's Robolectric shadow
	 * for the resource id it was created from, which is how the playback test tells play from
	 * pause.
	 */
	private static int rightIcon(ECarMain main) {
		return shadowOf(((ImageButton) main.findViewById(R.id.bt_title_right)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void allVehicleMap() {
		ECarMain main = app.main();
		// On the group page, the left title button opens the map of all devices.
		click(main, R.id.bt_title_left);
		assertEquals(app.s(R.string.ecar_map_title_all_device), text(main, R.id.tv_title));
		ECarMapActivity map = ECarMapActivity.getInstance();
		// Waits for exactly four markers, matching the four names checked next.
		assertTrue(app.until(() -> map.deviceOverlay != null && map.deviceOverlay.size() == 4));
		for (String name : new String[] { "Truck 01", "Van 02", "Car 03", "Car 04" }) {
			assertTrue(name, AppDriver.marker(name) >= 0);
		}
		// Polls the timer text until it reads as a running countdown, then asserts again so that a
		// timeout reports the last text seen.
		String countdown = app.until(AppDriver::timer, app::counting);
		assertTrue(countdown, app.counting(countdown));
		// The position is taken before the refresh; because E6 longitudes are compared, any
		// eastward move of at least one micro-degree passes.
		GeoPoint before = map.deviceOverlay.getItem(AppDriver.marker("Truck 01")).getPoint();
		// the refresh when the countdown ends: the truck drives east
		GeoPoint after = app.until(() -> map.deviceOverlay.getItem(AppDriver.marker("Truck 01")).getPoint(),
				p -> p.getLongitudeE6() > before.getLongitudeE6());
		assertTrue(after.getLongitudeE6() > before.getLongitudeE6());

		app.run(500);
		AppDriver.tapMarker(AppDriver.marker("Truck 01"));
		assertEquals(View.VISIBLE, map.popupView.getVisibility());
		assertEquals("Truck 01", text(map, R.id.map_popup_name));
		// The name is filled in at once but the address arrives later from a lookup, so only the
		// address is awaited.
		assertEquals("Science Park", app.until(() -> text(map, R.id.map_popup_address), a -> a.equals("Science Park")));
		for (int id : new int[] { R.id.map_popup_tracking, R.id.map_popup_history, R.id.map_popup_detail }) {
			assertTrue(map.popupView.findViewById(id).isShown());
		}

		// On the all-device map the right title button reloads: the loading view shows, then
		// hides, and the same four devices remain.
		click(main, R.id.bt_title_right);
		View loading = map.findViewById(R.id.map_loading);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(app.until(() -> loading.getVisibility() != View.VISIBLE));
		assertEquals(4, map.deviceOverlay.size());
	}

	@Test
	public void tracking() {
		ECarMain main = app.main();
		// Tracking with no vehicle chosen only shows a toast; choosing Car 04 gives the
		// no-tracking toast and leaves the group page showing.
		click(main, R.id.toolbar_car_tracking);
		assertEquals(app.s(R.string.choose_car_tracking), AppDriver.toast());
		AppDriver.tap("Car 04");
		click(main, R.id.toolbar_car_tracking);
		assertEquals(app.s(R.string.no_car_tracking), AppDriver.toast());
		assertTrue(main.isCurrentPage(PageMode.GROUP));

		AppDriver.tap("Truck 01");
		click(main, R.id.toolbar_car_tracking);
		assertEquals("Truck 01", text(main, R.id.tv_title));
		// At least two points are needed so that the check on the next line, that point 1 lies
		// east of point 0, has data to compare.
		TrackOverlay track = app.until(() -> overlay(TrackOverlay.class), t -> t != null && t.getPointCount() >= 2);
		assertTrue(track.getPointCount() >= 2);
		assertTrue(track.getPoint(1).getLongitudeE6() > track.getPoint(0).getLongitudeE6());
		assertNotNull(overlay(CarOverlay.class));
		app.run(500);
		// After settling, the newest track point must be inside the view, which shows that the map
		// follows the vehicle.
		assertTrue(onScreen(track.getPoint(track.getPointCount() - 1)));
		assertTrue(app.counting(AppDriver.timer()));

		// Going back restores the group title and resets the monitor mode to all devices.
		AppDriver.back(main);
		assertEquals(app.s(R.string.group_car_state), text(main, R.id.tv_title));
		assertEquals(MonitorMode.AllMonitorMode, main.getMonitorMode());
	}

	@Test
	public void historyPlayback() {
		ECarMain main = app.main();
		AppDriver.tap("Truck 01");
		click(main, R.id.toolbar_car_history);
		PlaybackDateActivity dates = PlaybackDateActivity.getInstance();
		// The form opens on today's date in yyyy-MM-dd and on the whole-day range.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(dates, R.id.tv_date_show));
		assertEquals(app.s(R.string.all_day), text(dates, R.id.tv_time_show));
		click(dates, R.id.tv_time_show);
		// The range dialog holds two TimePickers; they are collected in view-tree order, so the
		// first is taken as the start and the second as the end.
		AlertDialog range = (AlertDialog) AppDriver.dialog();
		List<TimePicker> pickers = new ArrayList<TimePicker>();
		find(range.getWindow().getDecorView(), pickers);
		pickers.get(0).setHour(8);
		pickers.get(0).setMinute(0);
		pickers.get(1).setHour(9);
		pickers.get(1).setMinute(30);
		app.press(range, AlertDialog.BUTTON_POSITIVE);
		String chosen = text(dates, R.id.tv_time_show);
		assertTrue(chosen, chosen.contains("08:00") && chosen.contains("09:30"));

		// Confirming switches to the map; the first end marker's snippet carries the range start
		// with seconds, 08:00:00.
		click(dates, R.id.btn_confirm);
		assertTrue(main.isCurrentPage(PageMode.MAP));
		MarkerOverlay ends = app.until(() -> overlay(MarkerOverlay.class), m -> m != null && m.size() > 0);
		assertTrue(ends.getItem(0).getSnippet().endsWith(" 08:00:00"));
		// While playing, the right button shows pause; a click pauses playback and switches the
		// icon to play.
		assertEquals(R.drawable.map_pause, rightIcon(main));
		click(main, R.id.bt_title_right);
		assertEquals(R.drawable.map_play, rightIcon(main));
		CarOverlay car = overlay(CarOverlay.class);
		app.run(2000);
		// assertSame checks identity: after 2 s paused, the same CarOverlay object is still on the
		// map.
		assertSame(car, overlay(CarOverlay.class));
		click(main, R.id.bt_title_right);
		assertEquals(R.drawable.map_pause, rightIcon(main));
		// the second page (after 500 points) plays up to the end marker
		assertTrue(app.until(() -> ends.size() == 2));
		assertTrue(ends.getItem(1).getSnippet().endsWith(" 09:30:00"));
		assertTrue(overlay(TrackOverlay.class).getPointCount() > 2);

		// the range is kept: the bubble's history button shows it again
		AppDriver.back(main);
		click(main, R.id.bt_title_left);
		app.until(() -> AppDriver.marker("Truck 01") >= 0);
		app.run(500);
		AppDriver.tapMarker(AppDriver.marker("Truck 01"));
		click(ECarMapActivity.getInstance().popupView, R.id.map_popup_history);
		chosen = text(PlaybackDateActivity.getInstance(), R.id.tv_time_show);
		assertTrue(chosen, chosen.contains("08:00") && chosen.contains("09:30"));
	}

	/**
	 * Depth-first, pre-order walk that collects every TimePicker under the view. The loop
	 * condition re-checks instanceof on each pass, so a leaf view runs zero iterations.
	 */
	private static void find(View v, List<TimePicker> pickers) {
		if (v instanceof TimePicker) {
			pickers.add((TimePicker) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			find(((ViewGroup) v).getChildAt(i), pickers);
		}
	}

	@Test
	public void myLocation() {
		// The permission is granted and GPS is turned off before the main activity is created.
		shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager gps = shadowOf((LocationManager) app.app.getSystemService(LocationManager.class));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ECarMain main = app.main();
		click(main, R.id.bt_title_left);
		ECarMapActivity map = ECarMapActivity.getInstance();
		View me = map.findViewById(R.id.map_bt_my_location);
		// The my-location button stays hidden until the location switch is turned on.
		assertEquals(View.GONE, me.getVisibility());
		// Turning the switch on while GPS is off shows a toast, yet the button still appears.
		click(map, R.id.map_bt_location_on_off);
		assertEquals(app.s(R.string.main_gps_notenabled), AppDriver.toast());
		assertEquals(View.VISIBLE, me.getVisibility());
		// Once the provider is enabled, a single step is enough for the waiting prompt to show,
		// before any fix has arrived.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		app.step();
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_prompt).getVisibility());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.60);
		fix.setLongitude(114.20);
		fix.setAccuracy(60);
		fix.setTime(System.currentTimeMillis());
		// A fix at 22.60, 114.20 makes the location overlay appear and hides the prompt.
		gps.simulateLocation(fix);
		assertNotNull(app.until(() -> overlay(LocationOverlay.class), o -> o != null));
		assertEquals(View.GONE, map.findViewById(R.id.map_prompt).getVisibility());
		me.performClick();
		app.run(1000);
		// The map centre is read as E6 integers, divided by 1E6 and compared within 0.01 degree of
		// the fix.
		GeoPoint centre = map.mapView.getMapCenter();
		assertEquals(22.60, centre.getLatitudeE6() / 1E6, 0.01);
		assertEquals(114.20, centre.getLongitudeE6() / 1E6, 0.01);

		// Turning the switch off hides the button and removes the location overlay.
		click(map, R.id.map_bt_location_on_off);
		assertEquals(View.GONE, me.getVisibility());
		assertNull(overlay(LocationOverlay.class));

		// the switch is kept: the tracking page built from a bubble shows the phone's position
		click(map, R.id.map_bt_location_on_off);
		AppDriver.tapMarker(AppDriver.marker("Truck 01"));
		// The switch state carries over to the tracking page opened from a bubble, so a new fix
		// adds a location overlay there too.
		click(map.popupView, R.id.map_popup_tracking);
		assertEquals("Truck 01", text(main, R.id.tv_title));
		gps.simulateLocation(fix);
		assertNotNull(app.until(() -> overlay(LocationOverlay.class), o -> o != null));
	}

	@Test
	public void debugLog() throws Exception {
		ECarMain main = app.main();
		click(main, R.id.bt_title_left);
		// A fresh menu is built for each check so that items added by the first
		// onCreateOptionsMenu call do not carry over; findItem uses the string resource id as the
		// item id.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.string.main_menu_log));

		File dir = Environment.getExternalStorageDirectory();
		// The directory may not exist in the test environment, so it is created before the
		// settings file is written in US-ASCII.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "CoomixSetting"))) {
			out.write("DEBUG=ON".getBytes("US-ASCII"));
		}
		menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals(app.s(R.string.main_menu_log), menu.findItem(R.string.main_menu_log).getTitle().toString());
		// Selecting the item opens LogActivity, whose text must include the create entry logged at
		// startup.
		main.onOptionsItemSelected(menu.findItem(R.string.main_menu_log));
		LogActivity log = (LogActivity) app.follow();
		assertTrue(AppDriver.texts(log.getWindow().getDecorView()).contains("AnKangHomeActivity Create"));
	}
}
