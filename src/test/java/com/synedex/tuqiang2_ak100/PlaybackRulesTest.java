/*
 * Robolectric tests of history playback paging over the local history table, of the pixel
 * threshold for drawing a move, of the query form keeping its range, and of CoordinateOffset
 * against a shadowed coordinate conversion. Unlike the driver-based tests, startMain builds
 * ECarMain directly against a TrackingServer on a free port, which the ecar.server system property
 * names, and the tests advance the main looper's fake clock themselves. tearDown stops the server
 * and clears the property so that nothing carries into the next test.
 */
package com.synedex.tuqiang2_ak100;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.synedex.tuqiang2_ak100.map.CoordinateOffset;
import com.synedex.tuqiang2_ak100.net.GpsPoint;
import com.synedex.tuqiang2_ak100.server.TrackingServer;
import com.synedex.tuqiang2_ak100.utils.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** History playback's stepping over the history table, the query form's kept range, CoordinateOffset. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
	/**
	 * Only startMain sets this field, so it stays null in tests that never start a server, which
	 * is why tearDown checks for null.
	 */
	private TrackingServer server;

	private ECarMain startMain() throws Exception {
		// Port 0 lets the server pick a free port, and the property carries the real port; it is
		// set before the activity is built.
		server = TrackingServer.start(0);
		System.setProperty("ecar.server", "127.0.0.1:" + server.getPort());
		// not made visible: measuring the main screen fails (toolbar_main.xml, see the report)
		ECarMain main = Robolectric.buildActivity(ECarMain.class, new Intent().putExtra("CustomID", 1001))
				.create().start().resume().get();
		// Runs the tasks posted during activity startup before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		System.clearProperty("ecar.server");
	}

	/** Plays on (fake time) until done, at most the given seconds. */
	private static void playUntil(BooleanSupplier done, int seconds) {
		// Each pass advances fake time by 100 ms, so the limit is seconds × 10 passes, for example
		// 600 passes for 60 s. The loop stops early once done holds, and the final assertion fails
		// if it never did.
		for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++)
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Builds synthetic history 10 s apart from a fixed base time, with longitude rising 0.02 per
	 * point and latitude alternating between 22.53 and 22.55. For example, i = 1 gives base +
	 * 10000 ms, 113.95, 22.55. A raw LinkedList is used because that is the type the tracker and
	 * the database helper are given.
	 */
	private static LinkedList points(int from, int count) {
		LinkedList list = new LinkedList();
		for (int i = from; i < from + count; i++) {
			GpsPoint p = new GpsPoint(null);
			p.timestamp = 1700000000000L + i * 10000L;
			p.longitude = 113.93 + i * 0.02;
			p.latitude = 22.53 + (i % 2) * 0.02;
			p.speed = 30;
			list.add(p);
		}
		return list;
	}

	@Test
	public void playbackLoadsTheTableInStepsOf500PausesAndWaitsForMorePages() throws Exception {
		ECarMain main = startMain();
		main.showPage(PageMode.MAP);
		main.stopMonitoring();
		shadowOf(Looper.getMainLooper()).idle();
		ECarMapActivity map = ECarMapActivity.getInstance();
		map.mapController.setZoom(15);
		DatabaseHelper db = ECarApp.getInstance().getDatabase();
		// Clearing the table first leaves only these 600 rows for the tracker to read.
		db.clearHistory();
		LinkedList first = points(0, 600);
		db.insertHistory(first);
		HistoryTracker tracker = new HistoryTracker(map, map.mapView);
		// The true flag marks more history as still to come, which is what keeps the tracker
		// waiting once the rows run out.
		tracker.setHistory(first, true);
		// the first step loads the table's first 500 rows
		playUntil(() -> tracker.historyCount > 0, 1);
		// The first step reads 500 of the 600 rows.
		assertEquals(500, tracker.historyCount);
		playUntil(() -> tracker.currentIndex >= 5, 60);

		// paused at the current row, it stays there; resumed, it goes on after that row
		assertTrue(tracker.pause());
		// The row id and index are kept so the test can check both that nothing moves while paused
		// and where playback resumes.
		int row = tracker.lastRecordId, index = tracker.currentIndex;
		shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
		assertEquals(index, tracker.currentIndex);
		// Scheduling an update resumes playback, and the next batch starts at the row after the
		// last one played.
		tracker.scheduleUpdate(200);
		playUntil(() -> !tracker.scheduled, 1);
		assertEquals(row + 1, ((HistoryRecord) tracker.historyPoints.get(0)).recordId);

		// the rows run out while more is coming: it waits and does not end
		playUntil(() -> tracker.historyCount == 0, 1200);
		// When all 600 rows have been played, lastDateTime equals the last point's timestamp, and
		// historyPoints stays non-null during 10 more seconds because more history is expected.
		assertEquals(((GpsPoint) first.getLast()).timestamp, tracker.lastDateTime);
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertNotNull(tracker.historyPoints);

		// the last page arrives: it is played, then playback ends
		LinkedList last = points(600, 30);
		db.insertHistory(last);
		// The false flag marks this as the final page: its 30 rows are played, then historyPoints
		// becomes null.
		tracker.setHistory(last, false);
		playUntil(() -> tracker.historyPoints == null, 600);
		assertEquals(((GpsPoint) last.getLast()).timestamp, tracker.lastDateTime);
	}

	@Test
	public void aMoveAlongOneAxisIsDrawnAndAMoveOfAFractionOfAPixelIsNot() throws Exception {
		ECarMain main = startMain();
		main.showPage(PageMode.MAP);
		ECarMapActivity map = ECarMapActivity.getInstance();
		map.mapController.setZoom(15);
		HistoryTracker tracker = new HistoryTracker(map, map.mapView);
		// At zoom 15, the first point is drawn and a 20000 micro-degree move east alone is drawn
		// too, while a further 10 micro-degree move on each axis stays under a pixel and is not
		// drawn.
		assertTrue(tracker.shouldUpdatePoint(new GeoPoint(22530000, 113930000)));
		assertTrue(tracker.shouldUpdatePoint(new GeoPoint(22530000, 113950000)));
		assertFalse(tracker.shouldUpdatePoint(new GeoPoint(22530010, 113950010)));
	}

	@Test
	public void theQueryFormKeepsTheChosenRangeForNextTime() throws Exception {
		ECarMain main = startMain();
		main.showPage(PageMode.PLAYBACK);
		PlaybackDateActivity form = PlaybackDateActivity.getInstance();
		// The form starts on the whole day, dated from the app's start time.
		assertEquals(form.getString(R.string.all_day), form.timeShow.getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(ECarApp.getInstance().getStartTime()),
				form.dateShow.getText().toString());
		// a range is picked, and the query sent
		form.startTime.setHours(8);
		form.startTime.setMinutes(30);
		form.endTime.setHours(17);
		form.endTime.setMinutes(5);
		form.findViewById(R.id.btn_confirm).performClick();
		// the form shows again
		form.refreshDates(0);
		// After refreshDates the range is shown zero-padded as start - end.
		assertEquals("08:30 - 17:05", form.timeShow.getText().toString());
	}

	/** A map frame shifted from WGS-84 by (dLat, dLon) micro-degrees; null when failing. */
	@Implements(CoordinateConvert.class)
	public static class ShiftedConvert {
		/**
		 * Static, so the values are shared across tests; each test that uses the shadow sets all
		 * three fields before converting.
		 */
		static int dLat, dLon;
		static boolean failing;

		@Implementation
		protected static Bundle fromWgs84ToBaidu(GeoPoint point) {
			Bundle b = new Bundle();
			b.putInt("lat", point.getLatitudeE6() + dLat);
			b.putInt("lon", point.getLongitudeE6() + dLon);
			return b;
		}

		@Implementation
		protected static GeoPoint bundleDecode(Bundle b) {
			return failing ? null : new GeoPoint(b.getInt("lat"), b.getInt("lon"));
		}
	}

	@Test
	@Config(shadows = ShiftedConvert.class)
	public void theOffsetIsTheConversionsShiftKeptFor20Seconds() {
		// A shift of 3000 and 5000 micro-degrees is 0.003° latitude and 0.005° longitude, so
		// removeOffset(114.0, 22.5), longitude first, yields 114.005, 22.503.
		CoordinateOffset offset = new CoordinateOffset();
		ShiftedConvert.dLat = 3000;
		ShiftedConvert.dLon = 5000;
		ShiftedConvert.failing = false;
		offset.queryOffset(114.0, 22.5);
		assertArrayEquals(new double[] { 114.005, 22.503 }, offset.removeOffset(114.0, 22.5), 1e-9);
		Location fix = new Location("gps");
		fix.setLongitude(114.0);
		fix.setLatitude(22.5);
		// applyOffset returns a moved Location and leaves the given fix at 114.0, 22.5; a null fix
		// gives null.
		Location moved = offset.applyOffset(fix);
		assertArrayEquals(new double[] { 114.005, 22.503, 114.0, 22.5 },
				new double[] { moved.getLongitude(), moved.getLatitude(), fix.getLongitude(), fix.getLatitude() }, 1e-9);
		assertNull(offset.applyOffset(null));

		// within 20 s the kept offset is used
		ShiftedConvert.dLon = 0;
		// Within 20 s the second query does not convert again, so the new zero longitude shift has
		// no effect and the result is still 114.005.
		offset.queryOffset(114.0, 22.5);
		assertArrayEquals(new double[] { 114.005, 22.503 }, offset.removeOffset(114.0, 22.5), 1e-9);
		// a failed conversion drops the offset
		offset.resetQueryTime();
		ShiftedConvert.failing = true;
		offset.queryOffset(114.0, 22.5);
		assertArrayEquals(new double[] { 114.0, 22.5 }, offset.removeOffset(114.0, 22.5), 1e-9);
	}
}
