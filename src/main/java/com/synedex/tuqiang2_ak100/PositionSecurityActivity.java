/*
 * Menu screen with a logo and nine buttons, all of which use this activity as their click
 * listener. onClick chooses by view id. Most entries open a web page through
 * AnKangHomeActivity.getInstance().openUrl, the Android button starts LoginActivity and the back
 * button starts AnKangHomeActivity. The views are found and registered in onCreate, and onDestroy
 * only logs.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.synedex.tuqiang2_ak100.utils.LogTag;

public class PositionSecurityActivity extends Activity implements
		android.view.View.OnClickListener {

	private ImageView logoView;
	private Button webButton;
	private Button androidButton;
	private Button iphoneButton;
	private Button guideButton;
	private Button productButton;
	private Button backButton;
	private Button qqLineButton;
	private Button technicalButton;
	private Button attentionButton;

	public PositionSecurityActivity() {
		logoView = null;
		webButton = null;
		androidButton = null;
		iphoneButton = null;
		guideButton = null;
		productButton = null;
		backButton = null;
		qqLineButton = null;
		technicalButton = null;
		attentionButton = null;
	}

	@Override
	public void onClick(View v) {
		// The ids here must match the views registered in onCreate; an unknown id falls through
		// and does nothing.
		switch (v.getId()) {
		// The logo and most buttons need a live AnKangHomeActivity instance, because they open
		// their pages through its openUrl.
		case R.id.iv_logo_display:
			AnKangHomeActivity.getInstance().openUrl("http://www.vendor.example");
			break;
		case R.id.btn_web:
			AnKangHomeActivity.getInstance().openUrl(
					"http://www.vendor.example/m/safe/gps/pc/Default.asp");
			break;
		// The Android button leads to the app's own login screen rather than to a web page.
		case R.id.btn_android:
			Intent intent = new Intent(PositionSecurityActivity.this,
					LoginActivity.class);
			startActivity(intent);

			break;
		case R.id.btn_iphone:
			AnKangHomeActivity.getInstance().openUrl(
					"http://www.vendor.example/m/safe/gps/ios/Default.asp");
			break;
		case R.id.btn_guide:
			AnKangHomeActivity.getInstance().openUrl(
					"http://www.vendor.example/m/safe/gps/help/Default.asp");
			break;
		case R.id.btn_product:
			AnKangHomeActivity.getInstance().openUrl(
					"http://www.vendor.example/m/safe/gps/product/Default.asp");
			break;
		// Back starts AnKangHomeActivity with a plain intent instead of finishing, so this screen
		// stays on the back stack.
		case R.id.btn_back:
			Intent intentBack = new Intent(PositionSecurityActivity.this,
					AnKangHomeActivity.class);
			startActivity(intentBack);
			break;
		case R.id.btn_qq_line:
			AnKangHomeActivity.getInstance().openUrl(
					"http://www.vendor.example/m/qq/Default.asp");
			break;
		case R.id.btn_technical:
			AnKangHomeActivity.getInstance().openUrl(
					"http://www.vendor.example/m/skill/Default.asp");
			break;
		case R.id.btn_attention:
			AnKangHomeActivity.getInstance().openUrl(
					"http://www.vendor.example/m/adv/Default.asp");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_safety);
		ECarApp.instance.getLogger().info(
				LogTag.PositionSecurity,
				"PositionSecurityActivity Create");
		// Each view is looked up and then given this activity as its listener; a new button needs
		// this step and a case in onClick.
		logoView = (ImageView) findViewById(R.id.iv_logo_display);
		logoView.setOnClickListener(this);
		webButton = (Button) findViewById(R.id.btn_web);
		webButton.setOnClickListener(this);
		androidButton = (Button) findViewById(R.id.btn_android);
		androidButton.setOnClickListener(this);
		iphoneButton = (Button) findViewById(R.id.btn_iphone);
		iphoneButton.setOnClickListener(this);
		guideButton = (Button) findViewById(R.id.btn_guide);
		guideButton.setOnClickListener(this);
		productButton = (Button) findViewById(R.id.btn_product);
		productButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		qqLineButton = (Button) findViewById(R.id.btn_qq_line);
		qqLineButton.setOnClickListener(this);
		technicalButton = (Button) findViewById(R.id.btn_technical);
		technicalButton.setOnClickListener(this);
		attentionButton = (Button) findViewById(R.id.btn_attention);
		attentionButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Logs the destruction at warning level before the framework cleanup.
		ECarApp.instance.getLogger().warn(
				LogTag.PositionSecurity,
				"PositionSecurityActivity onDestroy");
		super.onDestroy();
	}
}
