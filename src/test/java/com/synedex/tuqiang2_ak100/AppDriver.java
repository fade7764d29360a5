/*
 * As a JUnit rule, before sets the clock to real time, starts a TrackingServer on a free port and
 * points the ecar.server property at it. after tears down every activity started here, newest
 * first, and stops the server. Tests move through screens with follow, which starts the activity
 * the app last requested. They advance time with step, run and until, which idle the main looper
 * in tenth-of-a-second slices and sleep briefly so replies from the server thread can arrive.
 * Helpers read texts, toasts, dialogs, the device list and map markers from the live screens.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.synedex.tuqiang2_ak100.net.Device;
import com.synedex.tuqiang2_ak100.server.TrackingServer;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app for the job tests as its user and Android do: the server stand-in, the launcher,
 * taps, the activities and services the app starts, and the main looper that network answers reach.
 */
final class AppDriver extends ExternalResource {
	final Application app = RuntimeEnvironment.getApplication();
	TrackingServer server;
	/**
	 * Controllers of the started activities in start order, so after can destroy them in reverse.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Override
	protected void before() throws IOException {
		// a phone's clock shows the date; Robolectric's starts at 1970
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		server = TrackingServer.start(0);
		System.setProperty("ecar.server", "127.0.0.1:" + server.getPort());
	}

	@Override
	protected void after() {
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				// A screen that already finished itself throws when driven again; that is ignored
				// so the remaining screens still close.
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		server.stop();
	}

	String s(int id) {
		return app.getString(id);
	}

	/** The launcher activity the manifest names. */
	AnKangHomeActivity home() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (AnKangHomeActivity) start(launch);
	}

	/**
	 * Takes the next activity intent the app requested; null when none is pending.
	 */
	Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the activity the app asked for next. */
	Activity follow() {
		Intent intent = next();
		assertNotNull("no activity started", intent);
		return start(intent);
	}

	private Activity start(Intent intent) {
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			started.add(c);
			// setup drives create, start, postCreate, resume and visible, so the returned activity
			// is on screen.
			return c.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the service intent the app started next. */
	boolean runService() {
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent != null) {
			// Always builds ECarService, whatever component the intent names, and runs one start
			// command with id 1.
			Robolectric.buildService(ECarService.class, intent).create().startCommand(0, 1);
		}
		return intent != null;
	}

	/** Android hands the closed activity's result to the one that asked for it. */
	void result(Activity from, Activity to) {
		// The closed activity's starting intent identifies which request the result answers.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A tenth of a second of the app's time, with a moment for the server's answers. */
	void step() {
		// idleFor advances the looper clock by 100 ms and runs whatever falls due; the 15 ms real
		// sleep gives the server thread time to reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	void run(int millis) {
		// Rounds up to whole steps, so 250 ms runs three steps, which is 300 ms of app time.
		for (int t = 0; t < millis; t += 100) {
			step();
		}
	}

	/** Runs the app until done holds for the value (20 s at most), and returns the last value. */
	<T> T until(Supplier<T> value, Predicate<T> done) {
		// The deadline is wall-clock time, not app time, so a slow machine gets fewer steps. done
		// is tested before any step. The last value is returned even if done never held, so the
		// caller can assert on it.
		long deadline = Instant.now().toEpochMilli() + 20000;
		T v = value.get();
		while (!done.test(v) && Instant.now().toEpochMilli() < deadline) {
			step();
			v = value.get();
		}
		return v;
	}

	boolean until(BooleanSupplier done) {
		return until(done::getAsBoolean, b -> b);
	}

	/** Taps a dialog's button; the dialog hands the tap on through the main looper. */
	void press(Dialog dialog, int which) {
		((android.app.AlertDialog) dialog).getButton(which).performClick();
		step();
	}

	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the text from the view tv_info_explain, so it expects toasts built with a layout
		// that holds that view.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_info_explain)).getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The login screen, reached from the launcher as the user goes. */
	LoginActivity loginScreen() {
		// Home, then btn_position, then btn_android leads to the login screen; each follow starts
		// the screen the previous tap asked for.
		click(home(), R.id.btn_position);
		click(follow(), R.id.btn_android);
		return (LoginActivity) follow();
	}

	/** Types the account, taps login, and waits on the splash screen for the server's answer. */
	SplashActivity submit(LoginActivity login, String id, String pwd) {
		((EditText) login.findViewById(R.id.et_ecarid)).setText(id);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		click(login, R.id.bt_login);
		SplashActivity splash = (SplashActivity) follow();
		// Waits until the splash finishes or shows a dialog of its own, whichever comes first, or
		// until 20 s have passed.
		until(() -> splash.isFinishing() || dialog() != null && dialog().getOwnerActivity() == splash);
		return splash;
	}

	/** The main screen of the demo account, its device list loaded with the devices' states. */
	ECarMain main() {
		LoginActivity login = loginScreen();
		// Login receives the splash's result before follow takes the next started activity, which
		// is expected to be ECarMain.
		result(submit(login, "demo", "123456"), login);
		ECarMain main = (ECarMain) follow();
		listed();
		return main;
	}

	/** Waits for the list page to show the devices with their states. */
	void listed() {
		// The list counts as loaded once a row shows the car_movement text.
		assertTrue(rows(), until(this::rows, r -> r.contains(s(R.string.car_movement))).contains(s(R.string.car_movement)));
	}

	/** The device list as it shows with every group open. */
	String rows() {
		ECarGroupActivity page = ECarGroupActivity.getInstance();
		ExpandableListView list = page == null ? null : page.getExpandableListView();
		ExpandableListAdapter a = list == null ? null : list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; a != null && i < a.getGroupCount(); i++) {
			// Rows come from the adapter, not from the screen, so collapsed groups still list
			// their children. For example, a group view with text G and one child with texts N and
			// S gives "G : N S," and a newline.
			sb.append(texts(a.getGroupView(i, true, null, list))).append(":");
			for (int j = 0; j < a.getChildrenCount(i); j++) {
				sb.append(" ").append(texts(a.getChildView(i, j, false, null, list)).trim()).append(",");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			// Each text is followed by one space, and children are joined in order; leaf views
			// that are not text add nothing.
			return ((TextView) v).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Taps the device's row in the list, its group opened first. */
	static void tap(String name) {
		ExpandableListView list = ECarGroupActivity.getInstance().getExpandableListView();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int i = 0; i < a.getGroupCount(); i++) {
			for (int j = 0; j < a.getChildrenCount(i); j++) {
				// Matches on the Device's exact deviceName; the first match wins.
				if (((Device) a.getChild(i, j)).deviceName.equals(name)) {
					list.expandGroup(i);
					// The flat position counts only rows of expanded groups, so the group must be
					// expanded before the conversion.
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, j));
					list.performItemClick(null, flat, a.getChildId(i, j));
					return;
				}
			}
		}
		fail(name + " is not in the list");
	}

	/** The map page's countdown ("" without the page). */
	static String timer() {
		ECarMapActivity map = ECarMapActivity.getInstance();
		return map == null ? "" : text(map, R.id.map_timer);
	}

	boolean counting(String timer) {
		// Turns the map_timer format into a pattern by letting its number placeholder match any
		// digits; for example, a format "%1$d s" matches "9 s" and "15 s".
		return timer.matches(s(R.string.map_timer).replace("%1$d", "\\d+"));
	}

	/** The device's marker on the all-vehicle map, or -1. */
	static int marker(String name) {
		ECarMapActivity map = ECarMapActivity.getInstance();
		for (int i = 0; map != null && map.deviceOverlay != null && i < map.deviceOverlay.size(); i++) {
			// Marker titles begin with the device name and a comma, so "Car1" does not match a
			// title starting "Car10,".
			if (map.deviceOverlay.getItem(i).getTitle().startsWith(name + ",")) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the map just above the point of the marker (a marker stands on its point). */
	static void tapMarker(int index) {
		ECarMapActivity map = ECarMapActivity.getInstance();
		MapView view = map.mapView;
		Point p = view.getProjection().toPixels(map.deviceOverlay.getItem(index).getPoint(), null);
		long t = SystemClock.uptimeMillis();
		// Touches 4 px above the point, where the marker's image is, with down and up 80 ms apart
		// so it reads as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
	}

	/** The map's overlay of that class, or null. */
	static <T extends Overlay> T overlay(Class<T> type) {
		ECarMapActivity map = ECarMapActivity.getInstance();
		// Iterates a copy, so overlays added during the search do not break the loop; the first
		// overlay of that class is returned.
		for (Overlay o : map == null ? new ArrayList<Overlay>() : new ArrayList<Overlay>(map.mapView.getOverlays())) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}
}
