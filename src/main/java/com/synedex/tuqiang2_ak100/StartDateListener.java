/*
 * Receives the date chosen in the picker and shows it on the playback screen as year-month-day
 * text, which QueryClickListener later parses with the same pattern.
 */
package com.synedex.tuqiang2_ak100;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.synedex.tuqiang2_ak100.view.ValueCallback;

/**
 *出发日期监听器
 */
final class StartDateListener implements ValueCallback {
	private StartDateClickListener owner;

	StartDateListener(StartDateClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final int onValueSelected(Object value) {
		Date date = (Date) value;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		owner.activity.dateShow.setText(sdf.format(date));
		return 0;
	}
}
