/*
 * Builds LoginActivity and ECarAccountActivity directly with Robolectric, with no server. The
 * login checks stop at the SplashActivity intent and its extras, and look at what is kept in the
 * Login preferences. The account screen reads its name and type from an ECarGroupActivity placed
 * in that class's private static instance field.
 */
package com.synedex.tuqiang2_ak100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen's checks and what it keeps, and the account screen's name shortening. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

	/**
	 * Types the id and password, then presses login. It returns ".SplashActivity id password" from
	 * the started intent's ECARID and PASSWORD extras; if nothing was started, it returns the
	 * latest toast's tv_info_explain text. Robolectric removes the intent it hands back, so each
	 * call sees only its own start.
	 */
	private static String submit(LoginActivity login, String id, String pwd) {
		((TextView) login.findViewById(R.id.et_ecarid)).setText(id);
		((TextView) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.bt_login).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		if (next == null)
			return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_info_explain)).getText().toString();
		return next.getComponent().getShortClassName() + " " + next.getStringExtra("ECARID") + " " + next.getStringExtra("PASSWORD");
	}

	@Test
	public void loginNeedsIdAndPasswordAndKeepsThePasswordOnlyWhenAsked() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String empty = login.getString(R.string.login_idorpwd_null);
		// An empty id or an empty password gives the same message.
		assertEquals(empty, submit(login, "demo", ""));
		assertEquals(empty, submit(login, "", "123456"));
		assertEquals(".SplashActivity demo 123456", submit(login, "demo", "123456"));
		SharedPreferences prefs = login.getSharedPreferences("Login", Activity.MODE_PRIVATE);
		// The id is kept after every accepted submit; Password is stored only once cb_notepwd is
		// checked.
		assertEquals("demo", prefs.getString("ECarID", null));
		assertFalse(prefs.contains("Password"));
		((CheckBox) login.findViewById(R.id.cb_notepwd)).setChecked(true);
		submit(login, "demo", "123456");
		assertEquals("123456", prefs.getString("Password", null));

		// auto login: the next start fills in the kept password and logs in by itself
		prefs.edit().putBoolean("AutoLogin", true).commit();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("123456", ((TextView) again.findViewById(R.id.et_pwd)).getText().toString());
		assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// no network: the network dialog, and no login
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow belongs to the application-wide ConnectivityManager, so the activity built
		// next sees no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(shadowOf(offline).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Sets the name and type key on the group activity, opens the account screen and returns "name
	 * | type".
	 */
	private static String account(ECarGroupActivity group, String name, String key) {
		group.accountName = name;
		group.customType = key;
		ECarAccountActivity account = Robolectric.buildActivity(ECarAccountActivity.class).setup().get();
		return ((TextView) account.findViewById(R.id.user_name)).getText() + " | "
				+ ((TextView) account.findViewById(R.id.user_type)).getText();
	}

	@Test
	public void aLongAccountNameIsShortenedAndTheTypeLabelled() throws Exception {
		ECarGroupActivity group = Robolectric.buildActivity(ECarGroupActivity.class).get();
		// The account screen reads the group activity through this private field. It is set by
		// reflection, and reset to null in finally so later tests do not find this activity.
		Field instance = ECarGroupActivity.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, group);
		try {
			String dealer = group.getString(R.string.type_dealer), user = group.getString(R.string.type_enduser);
			// a wide character counts twice; past 20 the name is cut and ends in "..."
			assertEquals("运输物流有限公司深圳 | " + dealer, account(group, "运输物流有限公司深圳", "4"));
			assertEquals("运输物流有限公司深圳分... | " + user, account(group, "运输物流有限公司深圳分公司", "x"));
			assertEquals("Shenzhen Harbour Logi... | " + user, account(group, "Shenzhen Harbour Logistics", "8"));
		} finally {
			instance.set(null, null);
		}
	}
}
