/*
 * Builds its view in code: the logger's kept lines in a small text view inside a scroll view. The
 * text is read once on create, so lines logged while the screen is open do not appear.
 */
package com.synedex.tuqiang2_ak100.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synedex.tuqiang2_ak100.ECarApp;
import com.synedex.tuqiang2_ak100.R;

/**
 * Shows the app's log (debug mode, the map page's "log" menu item).
 */
public class LogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.main_menu_log);
		TextView logText = new TextView(this);
		logText.setTextSize(12);
		logText.setText(ECarApp.getInstance().getLogger().getText());
		final ScrollView scrollView = new ScrollView(this);
		scrollView.addView(logText);
		setContentView(scrollView);
		// 显示最新的日志
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
}
