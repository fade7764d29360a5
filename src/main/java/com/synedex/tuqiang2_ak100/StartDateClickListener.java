/*
 * Opens a date picker titled with the start-date label; the picked date is written to the playback
 * screen by StartDateListener.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;

import com.synedex.tuqiang2_ak100.view.DatePickerDialog;

/**
 * 出发日期监听器
 */
final class StartDateClickListener implements View.OnClickListener {
 
	final PlaybackDateActivity activity;

	StartDateClickListener(PlaybackDateActivity playbackDateActivity) {
		activity = playbackDateActivity;
	}

	@Override
	public final void onClick(View v) { 
		new DatePickerDialog(activity, activity.getResources().getString(R.string.date_begin), new StartDateListener(this)).show();	
	}
}
