/*
 * Walks the home portal, the position-security screen and the login through AppDriver, reading
 * each started intent with app.next(). Every link button must open a web page on the expected
 * host, and the pages are gathered in a set so any repeat would make the count fall short. The
 * login test covers no network, empty fields, a rejected password and an accepted password. It
 * then checks the kept choices that make the next visit log in by itself.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.synedex.tuqiang2_ak100.AppDriver.click;
import static com.synedex.tuqiang2_ak100.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home portal, the position-security screen and the login. */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginJobsTest {
	@Rule
	public final AppDriver app = new AppDriver();

	private String startedClass() {
		// Gives the class name of the next started activity; if nothing was started, the null
		// intent throws.
		return app.next().getComponent().getClassName();
	}

	@Test
	public void homePortal() {
		AnKangHomeActivity home = app.home();
		Set<String> pages = new HashSet<String>();
		for (int id : new int[] { R.id.iv_logo_show, R.id.btn_health, R.id.btn_monitor, R.id.btn_community,
				R.id.btn_hotline, R.id.btn_support, R.id.btn_concern }) {
			click(home, id);
			Intent web = app.next();
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals("www.homeportal.example", web.getData().getHost());
			pages.add(web.getDataString());
		}
		// Seven buttons must give seven different addresses.
		assertEquals(7, pages.size());
		click(home, R.id.btn_position);
		assertEquals(PositionSecurityActivity.class.getName(), startedClass());

		// The first back only shows the info toast; the second finishes the home screen.
		AppDriver.back(home);
		assertEquals(app.s(R.string.info_show), AppDriver.toast());
		assertFalse(home.isFinishing());
		AppDriver.back(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void positionSecurity() {
		click(app.home(), R.id.btn_position);
		Activity position = app.follow();
		Set<String> pages = new HashSet<String>();
		for (int id : new int[] { R.id.iv_logo_display, R.id.btn_web, R.id.btn_iphone, R.id.btn_guide,
				R.id.btn_product, R.id.btn_qq_line, R.id.btn_technical, R.id.btn_attention }) {
			click(position, id);
			Intent web = app.next();
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals("www.vendor.example", web.getData().getHost());
			pages.add(web.getDataString());
		}
		assertEquals(8, pages.size());
		click(position, R.id.btn_android);
		assertEquals(LoginActivity.class.getName(), startedClass());
		// The back button starts the home activity again, by name.
		click(position, R.id.btn_back);
		assertEquals(AnKangHomeActivity.class.getName(), startedClass());
	}

	@Test
	public void login() {
		ConnectivityManager cm = (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The network is removed before the login opens, so the login asks to connect; its
		// positive button opens the wireless settings, and the network is restored after.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(app.home(), R.id.btn_position);
		Activity position = app.follow();
		click(position, R.id.btn_android);
		LoginActivity login = (LoginActivity) app.follow();
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.s(R.string.login_connnetwork_confirm), shadowOf(offline).getMessage());
		app.press(offline, AlertDialog.BUTTON_POSITIVE);
		assertEquals("android.settings.WIRELESS_SETTINGS", app.next().getAction());
		shadowOf(cm).setActiveNetworkInfo(network);

		// With both fields empty, only a toast appears and nothing is started.
		click(login, R.id.bt_login);
		assertEquals(app.s(R.string.login_idorpwd_null), AppDriver.toast());
		assertNull(app.next());

		// Both boxes are checked before the rejected attempt, so it is the later accepted login
		// that must keep them.
		click(login, R.id.cb_notepwd);
		click(login, R.id.cb_autologin);
		// submit returns the SplashActivity it started. A wrong password fails there with a
		// dialog; pressing it finishes the splash, and its result leaves the login open with
		// nothing started.
		SplashActivity splash = app.submit(login, "demo", "654321");
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.s(R.string.login_loginfail), shadowOf(failed).getMessage());
		app.press(failed, AlertDialog.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		app.result(splash, login);
		assertNull(app.next());
		assertFalse(login.isFinishing());

		splash = app.submit(login, "demo", "123456");
		assertTrue(splash.isFinishing());
		app.result(splash, login);
		Intent main = app.next();
		assertEquals(ECarMain.class.getName(), main.getComponent().getClassName());
		// The accepted login opens the main screen and passes the customer id 1001 as the CustomID
		// extra.
		assertEquals(1001, main.getIntExtra("CustomID", 0));
		assertTrue(login.isFinishing());

		// the next visit finds the account and both choices kept, and logs in by itself
		click(position, R.id.btn_android);
		login = (LoginActivity) app.follow();
		assertEquals("demo", text(login, R.id.et_ecarid));
		assertEquals("123456", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.cb_notepwd)).isChecked());
		assertTrue(((CheckBox) login.findViewById(R.id.cb_autologin)).isChecked());
		assertEquals(SplashActivity.class.getName(), startedClass());
	}
}
