/*
 * Splash screen that performs the login for LoginActivity. onCreate reads the ECARID and PASSWORD
 * extras, shows a logging-in message and starts a LoginManager with a LoginCallback.
 * handleLoginResult reads loginSuccess: on success it shows the success text and posts
 * navigateRunnable after 500 ms, and otherwise it shows the login failure dialog. onDestroy
 * cancels the pending runnable and stops the login client.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.synedex.tuqiang2_ak100.net.LoginManager;
import com.synedex.tuqiang2_ak100.utils.LogTag;

public class SplashActivity extends Activity {
	int customId;
	/**
	 * Must be set before handleLoginResult runs, since that method only reads it to choose its
	 * branch.
	 */
	boolean loginSuccess;
	final int sendFailDialogId = 1;
	private final int loginFailDialogId = 2;
	private String ecarId;
	private String password;
	private LoginManager loginClient = null;
	Handler handler = null;
	/**
	 * Posted on handler after a successful login, and removed again in onDestroy.
	 */
	Runnable navigateRunnable = new SplashResultReturner(this);

	final void showStatus(int statusCode) {
		((TextView) findViewById(R.id.tv_splash_prompt)).setText(statusCode);
	}

	static void logInfo(String message) {
		ECarApp.instance.getLogger().info(LogTag.SplashActivity, message);
	}

	// On success shows the result briefly before leaving, otherwise shows the failure dialog.
	static void handleLoginResult(SplashActivity activity) {
		if (activity.loginSuccess) {
			activity.showStatus(R.string.login_success);
			activity.handler.postDelayed(activity.navigateRunnable, 500L);
		} else {
			activity.showDialog(activity.loginFailDialogId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		handler = new Handler();

		Bundle extras = getIntent().getExtras();
		// These are the extras that LoginActivity.doLogin puts on the intent.
		ecarId = extras.getString("ECARID");
		password = extras.getString("PASSWORD");

		showStatus(R.string.login_logining);
		loginClient = new LoginManager(ecarId, password, new LoginCallback(
				SplashActivity.this));
		loginClient.login();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 1 is the send failure dialog and id 2 the login failure dialog; each has its own OK
		// and back-key listeners.
		case sendFailDialogId:
			dialog = new AlertDialog.Builder(SplashActivity.this)
					.setTitle(R.string.login_loginfail_title).setMessage(
							R.string.login_sendfail).setPositiveButton(
							android.R.string.ok,
							new CancelAndExitListener(SplashActivity.this))
					.setOnKeyListener(new BackKeyFinishListener(SplashActivity.this))
					.show();
			break;
		case loginFailDialogId:
			dialog = new AlertDialog.Builder(SplashActivity.this).setTitle(
					R.string.login_loginfail_title).setMessage(
					R.string.login_loginfail).setPositiveButton(
					android.R.string.ok, new CancelAndFinishListener(this))
					.setOnKeyListener(new BackKeyExitListener(this)).show();
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		ECarApp.instance.getLogger().warn(
				LogTag.SplashActivity,
				"SplashActivity onDestroy");
		if (handler != null) {
			// Removing the callback keeps a delayed navigation from running after the activity is
			// destroyed.
			handler.removeCallbacks(navigateRunnable);
			handler = null;
		}
		// Stops the LoginManager created in onCreate, so no login work continues after this screen
		// is gone.
		loginClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
