/*
 * Drives the running app through the AppDriver rule to check four things: the device-details
 * screen, the version-update download and install, the reaction to connectivity changes, and the
 * timer pausing while the screen is off. Each test opens the main screen with app.main(), then
 * acts by clicking views or sending system broadcasts. Results arrive from the server on other
 * threads, so the tests poll with app.until instead of reading once. The update tests step the
 * main looper by hand, because the progress notification and the install intent are both posted
 * there.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.synedex.tuqiang2_ak100.server.TrackingServer;

import java.time.Duration;
import java.time.Instant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowLooper;

import static com.synedex.tuqiang2_ak100.AppDriver.click;
import static com.synedex.tuqiang2_ak100.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device details, the update, network changes and the screen going off. */
@RunWith(RobolectricTestRunner.class)
public class DetailsAndServiceJobsTest {
	/**
	 * JUnit makes a new instance of the class for each test method, so every test gets its own
	 * AppDriver; its server field is read and replaced directly in downloadRetriesAfterServerDown.
	 */
	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void details() {
		ECarMain main = app.main();
		AppDriver.tap("Truck 01");
		click(main, R.id.toolbar_car_details);
		Activity details = app.follow();
		assertEquals("Truck 01", text(details, R.id.devicename));
		assertEquals("358899050001011", text(details, R.id.devicenameImei));
		assertEquals(app.s(R.string.effective_true), text(details, R.id.boolean_deviceeffc));
		assertEquals("B-TR101", text(details, R.id.license_name));
		assertEquals("GT06", text(details, R.id.device_model));
		// The address is filled in some time after the screen opens, so it is polled until it
		// matches rather than read once.
		assertEquals("Science Park", app.until(() -> text(details, R.id.device_address), a -> a.equals("Science Park")));
		assertEquals(View.VISIBLE, details.findViewById(R.id.device_address).getVisibility());

		// far from every place the server knows: the phone's own geocoder, which finds none here
		click(details, R.id.bt_base_title_back);
		// The back button returns to the main screen first, so the details button there acts on
		// the newly tapped device.
		AppDriver.tap("Car 04");
		click(main, R.id.toolbar_car_details);
		Activity far = app.follow();
		String none = app.s(R.string.ecar_map_not_find_address);
		assertEquals(none, app.until(() -> text(far, R.id.device_address), a -> a.equals(none)));
	}

	@Test
	public void versionUpdate() throws Exception {
		ECarMain main = app.main();
		// The prompt only appears after the version check answers; prompt() ignores any other
		// dialog that may be the latest one.
		AlertDialog prompt = app.until(this::prompt, d -> d != null);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowNotificationManager notices = shadowOf((NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE));
		// the download is quick here: look after each task of the main looper
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		Notification progress = null;
		// Tasks are run one at a time so the progress notification with id 3 is seen before the
		// finished download removes it; the 20 second deadline ends the loop if it never appears,
		// and the short sleep gives the download thread time to move on.
		for (long end = Instant.now().toEpochMilli() + 20000; progress == null && Instant.now().toEpochMilli() < end;) {
			looper.runOneTask();
			progress = notices.getNotification(3);
			Thread.sleep(2);
		}
		assertNotNull(progress);
		assertEquals(app.s(R.string.download_title), progress.tickerText.toString());
		// the main thread a second late: the download has finished before it handles the rest
		Thread.sleep(2000);
		Intent install = app.until(app::next, i -> i != null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Once the install intent is out, the progress notification has been removed.
		assertNull(notices.getNotification(3));
		// Two more seconds of running start nothing else, so the install is offered only once.
		app.run(2000);
		assertNull(app.next());

		// a refresh the same day neither registers nor prompts again
		click(main, R.id.bt_title_right);
		// The refresh is over only when deviceInfoTask is cleared; checking for the prompt before
		// that could pass too early.
		assertTrue(app.until(() -> ECarGroupActivity.getInstance().deviceInfoTask == null));
		app.run(2000);
		assertNull(prompt());
	}

	/** A download started while the server is down completes on the retry after it is back. */
	@Test
	public void downloadRetriesAfterServerDown() throws Exception {
		app.main();
		AlertDialog prompt = app.until(this::prompt, d -> d != null);
		// The port is kept so the restarted server listens at the same address the app already
		// uses.
		int port = app.server.getPort();
		app.server.stop();
		app.press(prompt, AlertDialog.BUTTON_POSITIVE);
		// The positive button is pressed while the server is stopped, so the first download
		// attempt fails.
		app.run(3000);
		app.server = TrackingServer.start(port);
		// Advancing the main looper's clock by a minute lets a delayed retry run without waiting
		// in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Intent install = app.until(app::next, i -> i != null);
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** The update prompt showing, or null. */
	private AlertDialog prompt() {
		// The latest alert dialog may be some other dialog, so it counts only while it is showing
		// and carries the update message.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing()
				&& app.s(R.string.new_version_please_download).equals(shadowOf(d).getMessage()) ? d : null;
	}

	@Test
	public void networkChanges() {
		ECarMain main = app.main();
		click(main, R.id.bt_title_left);
		assertTrue(app.until(() -> app.counting(AppDriver.timer())));
		ConnectivityManager cm = (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is removed and the broadcast delivered, the same way a real
		// connectivity change would reach the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.step();
		// runService must report true here; after that the network dialog is showing and the timer
		// shows the no-network text.
		assertTrue(app.runService());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.s(R.string.network_setting_confirm), shadowOf(dialog).getMessage());
		assertEquals(app.s(R.string.no_network), AppDriver.timer());
		// Three seconds later the text is unchanged, so the count does not restart while the phone
		// is offline.
		app.run(3000);
		assertEquals(app.s(R.string.no_network), AppDriver.timer());

		// Restoring the saved NetworkInfo and broadcasting again makes the timer count again.
		shadowOf(cm).setActiveNetworkInfo(network);
		app.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.step();
		assertTrue(app.runService());
		assertTrue(app.until(() -> app.counting(AppDriver.timer())));
	}

	@Test
	public void screenOffAndOn() {
		ECarMain main = app.main();
		click(main, R.id.bt_title_left);
		assertTrue(app.until(() -> app.counting(AppDriver.timer())));
		// After screen-off the timer text is frozen; three seconds of running leave it the same.
		app.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.step();
		String paused = AppDriver.timer();
		app.run(3000);
		assertEquals(paused, AppDriver.timer());

		app.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// After screen-on the test waits for the text to change, which proves the count has
		// resumed.
		String resumed = app.until(AppDriver::timer, t -> !t.equals(paused));
		assertNotEquals(paused, resumed);
		assertTrue(app.counting(resumed));
	}
}
