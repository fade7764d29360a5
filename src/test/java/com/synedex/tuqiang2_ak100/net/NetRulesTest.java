/*
 * Tests the net tasks against two local servers: TrackingServer, which gives canned answers, and a
 * plain HttpServer called faulty, whose status, body and announced length each test sets, and
 * which counts all requests as well as those carrying a Range header. Rec implements every
 * listener, recording results in got, countdown values in ticks and failures in errors, so tests
 * can check both order and count. Requests run on worker threads while results are posted to the
 * main looper. For that reason await polls in real time and idles the looper as it goes, while
 * idleFor advances fake time for countdowns and retry delays.
 */
package com.synedex.tuqiang2_ak100.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.synedex.tuqiang2_ak100.ECarApp;
import com.synedex.tuqiang2_ak100.R;
import com.synedex.tuqiang2_ak100.download.DownloadListener;
import com.synedex.tuqiang2_ak100.download.DownloadManager;
import com.synedex.tuqiang2_ak100.server.TrackingServer;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The net tasks' answer parsing, error paths, result dispatch and retry limits. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {
	/**
	 * Started fresh for each test in setUp; the ecar.server property points the tasks at it until
	 * useFaulty points them at the faulty server instead.
	 */
	private TrackingServer server;
	private HttpServer faulty;
	/**
	 * hits counts every request that reaches faulty, and rangedHits counts only those with a Range
	 * header, which the download tests use to count tries.
	 */
	private final AtomicInteger hits = new AtomicInteger(), rangedHits = new AtomicInteger();
	/**
	 * Volatile because the HttpServer handler thread reads these values while the test thread
	 * changes them between rounds.
	 */
	private volatile int faultyCode = 500;
	private volatile String faultyBody = "failed";
	private volatile long faultyLength = -1; // -1: the body's own length
	private final Rec rec = new Rec();

	/** Records what each listener is told, in order. */
	static final class Rec implements LoginListener, UserInfoListener, DeviceListListener, TrackDataListener, TrackListener,
			HistoryListener, PositionListener, UpdateListener, RequestCallback, DownloadListener {
		/**
		 * Each call appends one or more entries in order; for example onResult(true, 1001) adds
		 * two, which is why the waits compare the size against 2.
		 */
		final List<Object> got = new ArrayList<Object>();
		/**
		 * Progress and tick callbacks share this list.
		 */
		final List<Integer> ticks = new ArrayList<Integer>();
		/**
		 * Both failure callbacks without arguments count here; volatile so that the polling loops
		 * see the latest value.
		 */
		volatile int errors;

		public void onError() { errors++; }
		public void onFailure() { errors++; }
		/**
		 * A failure with a type is recorded as two entries, type then text, and is not counted in
		 * errors.
		 */
		public void onFailure(ErrorType type, String text) { got.add(type); got.add(text); }
		public void onResult(boolean ok, int customId) { got.add(ok); got.add(customId); }
		public void onResult(int version, int customId, String name, String type) { got.addAll(Arrays.asList(customId, name, type)); }
		/**
		 * The list is copied so that later changes by the task do not alter what was recorded.
		 */
		public void onResult(LinkedList list) { got.add(new ArrayList<Object>(list)); }
		public void onProgress(int seconds) { ticks.add(seconds); }
		public void onTick(int seconds) { ticks.add(seconds); }
		public void onRecord(DeviceTrackPoint point) { got.add(point); }
		public void onCancel() { }
		public void onData(LinkedList points, boolean more) { got.add(new ArrayList<Object>(points)); got.add(more); }
		public void onSuccess(String text) { got.add(text); }
		public void onVersionInfo(String version, String apk, boolean ad) { got.addAll(Arrays.asList(version, apk, ad)); }
		public void onComplete() { got.add("complete"); }
	}

	@Before
	public void setUp() throws Exception {
		server = TrackingServer.start(0);
		System.setProperty("ecar.server", "127.0.0.1:" + server.getPort());
		// Bound to the loopback address on a free port; the handler reads the whole request body
		// before answering.
		faulty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		faulty.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			if (ex.getRequestHeaders().containsKey("Range"))
				rangedHits.incrementAndGet();
			hits.incrementAndGet();
			byte[] body = faultyBody.getBytes(StandardCharsets.UTF_8);
			// With -1, the body's own length is announced; with 0, HttpServer sends the body
			// chunked with no length; with a larger value, such as 100 against the 6 bytes of
			// "failed", the body is cut short.
			ex.sendResponseHeaders(faultyCode, faultyLength < 0 ? body.length : faultyLength);
			ex.getResponseBody().write(body);
			ex.close();
		});
		faulty.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// Stop with no grace period, so exchanges still in progress do not delay teardown.
		faulty.stop(0);
		System.clearProperty("ecar.server");
	}

	private void useFaulty() {
		System.setProperty("ecar.server", "127.0.0.1:" + faulty.getAddress().getPort());
	}

	/**
	 * Polls for up to 15 s of real time and fails with "timed out" after that. Each round idles
	 * the main looper so that posted results are delivered, then sleeps 5 ms to let worker threads
	 * run.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/**
	 * Advances only the main looper's fake clock, running the delayed tasks that fall due; it does
	 * not wait for worker threads.
	 */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Logs in with the right password, waits for the two result entries (success flag, customer
	 * id) and clears them, so each test starts with an empty record.
	 */
	private void login() throws InterruptedException {
		new LoginManager("demo", "123456", rec).login();
		await(() -> rec.got.size() == 2);
		rec.got.clear();
	}

	@Test
	public void loginUserInfoAndDeviceListReadTheirAnswers() throws Exception {
		// wrong credentials are a result (false), not an error
		new LoginManager("demo", "654321", rec).login();
		await(() -> rec.got.size() == 2);
		// A wrong password arrives as a result, false with customer id 0, and not through
		// onFailure.
		assertEquals(Arrays.asList(false, 0), rec.got);
		rec.got.clear();
		new LoginManager("demo", "123456", rec).login();
		await(() -> rec.got.size() == 2);
		assertEquals(Arrays.asList(true, 1001), rec.got);
		assertFalse(LoginManager.getServiceKey().isEmpty());
		rec.got.clear();

		new UserInfo(1001, 0, rec).sendData();
		await(() -> rec.got.size() == 3);
		// User info arrives as three entries: customer id, name and type.
		assertEquals(Arrays.asList(1001, "Demo Logistics", "8"), rec.got);
		rec.got.clear();

		// devices go to the groups the answer lists; a device of an unlisted group to the default group 0
		new DeviceInfo(1001, 0, rec).sendData();
		await(() -> rec.got.size() == 1);
		List groups = (List) rec.got.get(0);
		String defaultName = ECarApp.getInstance().getString(R.string.default_group);
		// Groups are listed in order, with the default group 0 first; each device is shown with
		// id, name, IMEI, icon type, device type, validated flag, plate, group and state.
		assertEquals("0 " + defaultName + " [104 Car 04 358899050001045 1 GT06 true D-XX104 99 DEVICE_NOTONLINE]"
				+ "|10 Delivery [101 Truck 01 358899050001011 2 GT06 true B-TR101 10 DEVICE_NOTONLINE, "
				+ "102 Van 02 358899050001029 1 GT02 true  10 DEVICE_NOTONLINE]"
				+ "|11 Service [103 Car 03 358899050001037 1 TR06 false C-SV103 11 DEVICE_NOTONLINE]", describe(groups));

		// the field indexes come from "key", not from a fixed order
		rec.got.clear();
		// Calling disposeData directly skips the network. Here "key" maps every field to a
		// reversed column, so deviceID is read from column "7", and the default group appears even
		// though it is empty.
		new DeviceInfo(1, 0, rec).disposeData("{'version':0,'key':{'deviceID':7,'deviceName':6,'imei':5,'iconType':4,"
				+ "'deviceType':3,'isValidate':2,'carNum':1,'groupID':0},'groups':[{'groupID':3,'groupName':'G'}],"
				+ "'values':[{'7':5,'6':'N','5':'I','4':'C','3':'T','2':false,'1':'P','0':3}]}");
		assertEquals("0 " + defaultName + " []|3 G [5 N I C T false P 3 DEVICE_NOTONLINE]", describe((List) rec.got.get(0)));
	}

	/**
	 * Renders groups as "id name [devices]" joined by "|", with the devices in ArrayList format
	 * separated by ", "; an empty group gives, for example, "0 name []".
	 */
	private static String describe(List groups) {
		StringBuilder sb = new StringBuilder();
		for (Object o : groups) {
			DeviceGroup g = (DeviceGroup) o;
			List<String> devices = new ArrayList<String>();
			for (Object d : g.devices) {
				Device i = (Device) d;
				devices.add(i.deviceId + " " + i.deviceName + " " + i.imei + " " + i.iconType + " " + i.deviceType + " "
						+ i.validated + " " + i.carNum + " " + i.groupId + " " + i.state);
			}
			sb.append(sb.length() == 0 ? "" : "|").append(g.groupId + " " + g.groupName + " " + devices);
		}
		return sb.toString();
	}

	@Test
	public void positionAnswersGiveEachDeviceItsStateAndTheCountdownFetchesAgain() throws Exception {
		login();
		// The countdown here is 3 s, and the task keeps fetching until stop() is called.
		AllDeviceTrack all = new AllDeviceTrack(1001, "map", 3, rec);
		all.start();
		await(() -> rec.got.size() == 1);
		TreeMap<Integer, String> states = new TreeMap<Integer, String>();
		for (Object o : (List) rec.got.get(0)) {
			DeviceTrackPoint p = (DeviceTrackPoint) o;
			// A TreeMap sorts by device id so the string compare is stable; only device 102's
			// coordinates are included.
			states.put(p.getDeviceId(), p.getState() + " " + (p.getDeviceId() == 102 ? p.getLongitude() + "," + p.getLatitude() : ""));
		}
		assertEquals("{101=DEVICE_MOVEMENT , 102=DEVICE_STOP 114.057,22.544, 103=DEVICE_OFFLINE , 104=DEVICE_NOTONLINE }",
				states.toString());
		// a tick a second, counting down; at zero it fetches again
		idleFor(1000);
		assertEquals(Arrays.asList(2, 1), rec.ticks);
		idleFor(1000);
		await(() -> rec.got.size() == 2);
		all.stop();
		idleFor(5000);
		// Once stopped, 5 s of fake time adds no more ticks.
		assertEquals(Arrays.asList(2, 1), rec.ticks);
		rec.got.clear();

		new SingleDeviceTracker(101, "map", 0, rec).sendData();
		await(() -> rec.got.size() == 1);
		DeviceTrackPoint p = (DeviceTrackPoint) rec.got.get(0);
		assertEquals("101 DEVICE_MOVEMENT 40 90", p.getDeviceId() + " " + p.getState() + " " + p.getSpeed() + " " + p.getCourse());
		// another customer's device: the server's refusal has no "key", and is an error
		new SingleDeviceTracker(105, "map", 0, rec).sendData();
		await(() -> rec.errors == 1);
		assertEquals(1, rec.got.size());
	}

	@Test
	public void historyComesInPagesOfAtMost500AndAShortPageIsTheLast() throws Exception {
		login();
		// Local midnight today; eight is 08:00, and the whole-day range ends at 23:59:59, which is
		// 86399000 ms later.
		long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		long eight = day + 8 * 3600000L;
		new HistoryPlay(101, "map", day, day + 86399000L, rec).start();
		await(() -> rec.got.size() == 2);
		List page = (List) rec.got.get(0);
		assertEquals(Arrays.asList(500, true), Arrays.asList(page.size(), rec.got.get(1)));
		GpsPoint first = (GpsPoint) page.get(0), last = (GpsPoint) page.get(499);
		assertEquals(Arrays.asList(eight, 113.93, 22.53, 32), Arrays.asList(first.timestamp, first.longitude, first.latitude, first.speed));
		// Points are 10 s apart, so the 500th is at 08:00 + 499 × 10000 ms = eight + 4990000.
		assertEquals(eight + 4990000L, last.timestamp);
		// the next page starts a second after the last point, as the map page asks for it
		new HistoryPlay(101, "map", last.timestamp + 1000, day + 86399000L, rec).start();
		await(() -> rec.got.size() == 4);
		page = (List) rec.got.get(2);
		// The second page holds 220 points with more = false, running from eight + 5000000 to
		// eight + 7190000, that is 219 × 10000 ms later; 720 points in all, ending at 09:59:50.
		assertEquals(Arrays.asList(220, false), Arrays.asList(page.size(), rec.got.get(3)));
		assertEquals(eight + 5000000L, ((GpsPoint) page.get(0)).timestamp);
		assertEquals(eight + 7190000L, ((GpsPoint) page.get(219)).timestamp);
	}

	@Test
	public void addressAndVersionAnswers() throws Exception {
		// longitude first: the nearest named place to the point
		new PositionQuery(113.9412, 22.5406, "map", rec).start();
		await(() -> rec.got.size() == 1);
		assertEquals("Science Park", rec.got.get(0));
		rec.got.clear();

		RegisterManager register = new RegisterManager(ECarApp.getInstance(), rec);
		register.start();
		await(() -> rec.got.size() == 3);
		// The registration answer gives version 2.0, an APK link on the tracking server and a
		// false ad flag.
		assertEquals(Arrays.asList("2.0", "http://127.0.0.1:" + server.getPort() + "/ecar-2.0.apk", false), rec.got);
		rec.got.clear();
		// no NewAPK: no new version; DisplayAD is true when the answer leaves it out
		register.handleResponse("{}");
		assertEquals(Arrays.asList("", "", true), rec.got);
	}

	@Test
	public void resultDispatchGivesEachOutcomeItsErrorTypeOnTheMainThread() throws Exception {
		HttpTask task = new HttpTask("http://tracker.example/", HttpMethod.GET, new HashMap(), rec);
		// Runs every result type through the dispatcher in declaration order. Success hands the
		// message to onSuccess; each other type gives onFailure with an error type then the
		// message: SERVICE_ERROR for an HTTP status or client protocol error, PARAM_ERROR for
		// parameter errors, and UNKNOW_ERROR for IO and other exceptions.
		for (HttpResultType type : HttpResultType.values()) {
			task.result = type;
			task.message = type.name();
			new ResultDispatcher(task).run();
		}
		assertEquals(Arrays.asList("RECEIVED_SUCCESSFUL", ErrorType.SERVICE_ERROR, "HTTP_STATUS_ERROR",
				ErrorType.SERVICE_ERROR, "CLIENT_PROTOCOL_EXCEPTION", ErrorType.PARAM_ERROR, "PARAM_ERROR",
				ErrorType.UNKNOW_ERROR, "IO_EXCEPTION", ErrorType.UNKNOW_ERROR, "EXCEPTION"), rec.got);
		rec.got.clear();
		// a cancelled task delivers nothing
		task.clearListener();
		new ResultDispatcher(task).run();
		assertTrue(rec.got.isEmpty());

		// through the network: the worker ends, and the result waits for the main looper
		useFaulty();
		// With ecar.server pointing at the faulty server, this request gets the 500 answer.
		HttpTask real = new HttpTask("http://tracker.example/ajax/MobileService.aspx?method=x", HttpMethod.GET, new HashMap(), rec);
		real.start();
		long end = System.currentTimeMillis() + 15000;
		// The wait uses real time only and never idles the looper, so the result stays posted and
		// undelivered until the looper is idled below.
		while (real.running && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertFalse(real.running);
		assertTrue(rec.got.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(ErrorType.SERVICE_ERROR, "Error:HTTP/1.1 500 Internal Server Error"), rec.got);
	}

	@Test
	public void everyTaskTakesAnHttpErrorAndAMalformedAnswerAsAnError() throws Exception {
		useFaulty();
		// Round 0 answers HTTP 500 with "failed", and round 1 answers 200 with truncated JSON.
		// Round 0 runs six tasks, including PositionQuery, and round 1 runs five; each task must
		// count exactly one error.
		for (int round = 0; round < 2; round++) {
			faultyCode = round == 0 ? 500 : 200;
			faultyBody = round == 0 ? "failed" : "{\"version\":0,\"success\":";
			int before = rec.errors;
			new LoginManager("demo", "123456", rec).login();
			new UserInfo(1001, 0, rec).sendData();
			new DeviceInfo(1001, 0, rec).sendData();
			new AllDeviceTrack(1001, "map", 0, rec).sendData();
			new SingleDeviceTracker(101, "map", 0, rec).sendData();
			if (round == 0)
				new PositionQuery(113.94, 22.54, "map", rec).start();
			// before is captured per round, and faultyCode picks the expected total, 6 or 5.
			await(() -> rec.errors == before + (faultyCode == 500 ? 6 : 5));
		}
		// a failed login whose customer number is blank is an error, not a crash
		faultyBody = "{\"version\":0,\"success\":false,\"serviceKey\":\"\",\"customID\":\"\"}";
		new LoginManager("demo", "654321", rec).login();
		// After 6 + 5 errors from the two rounds, the blank-id login adds the twelfth, and nothing
		// is recorded as a result.
		await(() -> rec.errors == 12);
		assertTrue(rec.got.isEmpty());
	}

	@Test
	public void historyGivesUpAfterThreeRetriesThreeSecondsApart() throws Exception {
		useFaulty();
		HistoryPlay history = new HistoryPlay(101, "map", 0, 1, rec);
		history.start();
		for (int n = 1; n <= 4; n++) {
			// The test treats the end of an attempt as history.request being null.
			await(() -> history.request == null);
			assertEquals(n, hits.get());
			assertEquals(n == 4 ? 1 : 0, rec.errors);
			// Idling 2900 ms proves no early retry, and the next 100 ms reaches the 3000 ms delay;
			// there are four requests in all, the first plus three retries, with a single error
			// after the fourth.
			idleFor(2900);
			assertEquals(n, hits.get());
			idleFor(100);
		}
		// A long idle plus a short real sleep shows that no fifth request is ever sent.
		idleFor(60000);
		Thread.sleep(300);
		assertEquals(4, hits.get());
		assertEquals(1, rec.errors);
	}

	@Test
	public void registrationIsTriedFiveTimesThirtySecondsApart() throws Exception {
		useFaulty();
		faultyCode = 200;
		// Status 200 with a malformed body, so every try fails to parse.
		faultyBody = "{NewVer";
		RegisterManager register = new RegisterManager(ECarApp.getInstance(), rec);
		register.start();
		for (int n = 1; n <= 5; n++) {
			await(() -> register.request == null);
			assertEquals(n, hits.get());
			// Retries come 30 s apart; after five tries nothing more is sent and no result or
			// version is reported.
			idleFor(29900);
			assertEquals(n, hits.get());
			idleFor(100);
		}
		idleFor(300000);
		Thread.sleep(300);
		assertEquals(5, hits.get());
		assertTrue(rec.got.isEmpty());
	}

	@Test
	public void aFailingDownloadIsRetriedAMinuteApartAndDroppedAfterFiveTries() throws Exception {
		String url = "http://127.0.0.1:" + faulty.getAddress().getPort() + "/ecar-2.0.apk";
		File file = new File(ECarApp.getInstance().getCacheDir(), "ecar-2.0.apk");
		ECarApp.getInstance().getDownloadManager().addDownloadFile(url, file.getPath(), rec);
		for (int n = 1; n <= 5; n++) {
			// A final copy of the loop counter that the lambda can capture.
			int tries = n;
			await(() -> rangedHits.get() == tries);
			// the worker goes on while the dropped task is still queued: hand the error over at once
			long end = System.currentTimeMillis() + 5000;
			while (n == 5 && DownloadManager.hasTask(url) && System.currentTimeMillis() < end)
				shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(n, rec.errors);
			// The task stays queued for another try until the fifth failure, after which it is
			// dropped.
			assertEquals(n < 5, DownloadManager.hasTask(url));
			// 59 s of fake time brings no new try, and one more second brings the next.
			idleFor(59000);
			assertEquals(n, rangedHits.get());
			idleFor(1000);
		}
		idleFor(300000);
		Thread.sleep(300);
		assertEquals(5, rangedHits.get());
		// Nothing is ever completed.
		assertFalse(rec.got.contains("complete"));
	}

	@Test
	public void aDownloadCutShortOrOfUnknownLengthIsOneFailedTry() throws Exception {
		String url = "http://127.0.0.1:" + faulty.getAddress().getPort() + "/ecar-2.0.apk";
		String file = new File(ECarApp.getInstance().getCacheDir(), "ecar-2.0.apk").getPath();
		faultyCode = 200;
		// 100 bytes announced and 6 sent; then no length at all (chunked)
		for (int round = 1; round <= 2; round++) {
			// Round 1 announces 100 bytes and sends the 6-byte body; round 2 announces 0, so
			// HttpServer sends the body chunked with no length.
			faultyLength = round == 1 ? 100 : 0;
			hits.set(0);
			new DownloadManager().addDownloadFile(url, file, rec);
			int errors = round;
			await(() -> rec.errors == errors);
			// the worker waits for the rerun a minute later instead of trying again at once
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			// Errors add up across rounds, so their count equals the round number; the faulty
			// server saw two requests in round 1 and one in round 2.
			assertEquals(Arrays.asList(round, round == 1 ? 2 : 1), Arrays.asList(rec.errors, hits.get()));
			assertTrue(DownloadManager.hasTask(url));
		}
	}
}
