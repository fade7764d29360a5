/*
 * Shows a home screen with a logo and seven buttons, each wired in onCreate to this activity as
 * its click listener. onClick picks the action by view id: the position button starts
 * PositionSecurityActivity inside the app, and the logo and the other buttons open a web page
 * through openUrl. dispatchKeyEvent makes Back need two presses within two seconds to close the
 * screen. The static instance is set in onCreate and handed out by getInstance.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.synedex.tuqiang2_ak100.utils.LogTag;

public class AnKangHomeActivity extends Activity implements View.OnClickListener {

	/**
	 * Null until onCreate first runs; from then on it holds the latest created instance.
	 */
	private static AnKangHomeActivity instance = null;
	private ImageView logo = null;
	private Button btn_Position = null;
	private Button btn_Health = null;
	private Button btn_Monitor = null;
	private Button btn_Community = null;
	private Button btn_Hotline = null;
	private Button btn_Support = null;
	private Button btn_Concern = null;

	/**
	 * Time in milliseconds of the last Back press that showed the toast; starting at 0 makes the
	 * first press always show it.
	 */
	private long firstBackKeyTime = 0;

	public static AnKangHomeActivity getInstance() {
		return instance;
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW for it; startActivity throws
	 * ActivityNotFoundException if no app does.
	 */
	public final void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK: {
				// Example: a press at t=10000 shows the toast and records 10000; a press at 11500
				// (1500 ms later) finishes; a press at 12500 instead shows the toast again and
				// restarts the window.
				if (System.currentTimeMillis() - firstBackKeyTime > 2000) {
					// 距上次按返回键超过2秒，则给出提示
					ToastHelper.showToast(this, getResources().getString(R.string.info_show), 2000);
					firstBackKeyTime = System.currentTimeMillis();
				} else {
					finish();
				}
				// Back is consumed in both branches, so the default handling never also closes the
				// activity.
				return true;
			}
			default:
				break;
			}
		}
		// Key-up events and every key other than Back get the default dispatch.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_logo_show:
			openUrl("http://www.homeportal.example");
			break;
		// Only this button stays inside the app; every other handled id opens a web page.
		case R.id.btn_position: {
			Intent intent = new Intent();
			intent.setClass(AnKangHomeActivity.this, PositionSecurityActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_health: {
			openUrl("http://www.homeportal.example/m/health/Default.asp");
			break;
		}
		case R.id.btn_monitor: {
			openUrl("http://www.homeportal.example/m/cloud/Default.asp");
			break;
		}
		case R.id.btn_community: {
			openUrl("http://www.homeportal.example/m/shequ/Default.asp");
			break;
		}
		case R.id.btn_hotline: {
			openUrl("http://www.homeportal.example/m/qq/Default.asp");
			break;
		}
		case R.id.btn_support: {
			openUrl("http://www.homeportal.example/m/skill/Default.asp");
			break;
		}
		case R.id.btn_concern: {
			openUrl("http://www.homeportal.example/m/adv/Default.asp");
			break;
		}

		// Clicks from views with any other id are ignored.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, and the casts below require these ids to be
		// an ImageView and Buttons in ak_home.
		setContentView(R.layout.ak_home);

		ECarApp.getInstance().getLogger().logInfo(LogTag.AnKangHome, "AnKangHomeActivity Create");
		instance = this;
		logo = (ImageView) findViewById(R.id.iv_logo_show);
		logo.setOnClickListener(this);
		btn_Position = (Button) findViewById(R.id.btn_position);
		btn_Position.setOnClickListener(this);
		btn_Health = (Button) findViewById(R.id.btn_health);
		btn_Health.setOnClickListener(this);
		btn_Monitor = (Button) findViewById(R.id.btn_monitor);
		btn_Monitor.setOnClickListener(this);
		btn_Community = (Button) findViewById(R.id.btn_community);
		btn_Community.setOnClickListener(this);
		btn_Hotline = (Button) findViewById(R.id.btn_hotline);
		btn_Hotline.setOnClickListener(this);
		btn_Support = (Button) findViewById(R.id.btn_support);
		btn_Support.setOnClickListener(this);
		btn_Concern = (Button) findViewById(R.id.btn_concern);
		btn_Concern.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		ECarApp.getInstance().getLogger().logError(LogTag.AnKangHome, "AnKangHomeActivity onDestroy");
		super.onDestroy();
	}

}
