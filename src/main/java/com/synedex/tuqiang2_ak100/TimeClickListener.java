/*
 * Opens a time range dialog preset with the playback screen's current start and end times; the
 * chosen range comes back through TimeSelectedListener.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;

import com.synedex.tuqiang2_ak100.view.TimeRangeDialog;

/**
 * 时间段监听器
 */
final class TimeClickListener implements View.OnClickListener {
	final PlaybackDateActivity activity;

	TimeClickListener(PlaybackDateActivity playbackDateActivity) {
		this.activity = playbackDateActivity;
	}

	@Override
	public final void onClick(View view) {
		//获得当前时间段
		new TimeRangeDialog(activity, this.activity.startTime, this.activity.endTime, new TimeSelectedListener(this)).show();
	}
}
