/*
 * Stores the range chosen in the time dialog as the playback screen's start and end times and
 * updates the time label.
 */
package com.synedex.tuqiang2_ak100;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.synedex.tuqiang2_ak100.view.TimeSelection;
import com.synedex.tuqiang2_ak100.view.ValueCallback;

final class TimeSelectedListener implements ValueCallback {

	private TimeClickListener owner;

	TimeSelectedListener(TimeClickListener timeClickListener) {
		owner = timeClickListener;
	}

	/**
	 * 获得所选时间 
	 */
	@Override
	public final int onValueSelected(Object object) {
		TimeSelection selection = (TimeSelection) object;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// The array holds start hour, start minute, end hour and end minute; for example, 8, 5,
		// 17, 0 parse as 08:05 and 17:00.
		int[] times = selection.getTimes();
		try {
			owner.activity.startTime = format.parse(times[0] + ":" + times[1]);
			owner.activity.endTime = format.parse(times[2] + ":" + times[3]);
		} catch (ParseException ex) {
			ex.printStackTrace();

		}
		// When the activity reports an all-day range, a fixed label replaces the range text.
		if (owner.activity.isAllDay()) {
			owner.activity.timeShow.setText(
					owner.activity.getResources().getString(R.string.all_day));
		} else {
			owner.activity.timeShow.setText(selection.getRangeText());
		}
		return 0;
	}
}
