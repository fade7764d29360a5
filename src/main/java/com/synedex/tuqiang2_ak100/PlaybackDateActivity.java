/*
 * Playback date screen that shows the app start date and a saved time-of-day range for history
 * queries. refreshDates reads HistoryQueryStartDate and HistoryQueryEndDate from the "Login"
 * preferences. If either is missing, it uses 00:00 to 23:59 of the current day. It copies the
 * range's hours and minutes onto the current day in startTime and endTime, shows either the
 * all-day text or "HH:mm - HH:mm", and attaches the click listeners. getStartMillis and
 * getEndMillis return the full stored range, including its date.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.synedex.tuqiang2_ak100.utils.LogTag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaybackDateActivity extends Activity {

	private static PlaybackDateActivity instance = null;
	Date startDate;
	Date endDate;
	Date startTime;
	Date endTime;
	EditText dateShow;
	EditText timeShow;
	private Button confirmButton;
	private long queryTime;

	public PlaybackDateActivity() {
		dateShow = null;
		timeShow = null;
		confirmButton = null;
		queryTime = 0L;
	}

	public static PlaybackDateActivity getInstance() {
		return instance;
	}

	static void logInfo(String message) {
		ECarApp.instance.getLogger().info(LogTag.PlaybackDateActivity,
				message);
	}

	/**
	 * True only for exactly 00:00 to 23:59, the default range that refreshDates builds when
	 * nothing is saved.
	 */
	final boolean isAllDay() {
		boolean result = false;
		if (startTime.getHours() == 0 && startTime.getMinutes() == 0
				&& endTime.getHours() == 23 && endTime.getMinutes() == 59) {
			result = true;
		}
		return result;
	}

	public final void refreshDates(int trackFrom) {
		SharedPreferences prefs = PlaybackDateActivity.this
				.getSharedPreferences("Login", android.content.Context.MODE_PRIVATE);
		// A single timestamp is taken so that the default dates and the time copies all fall on
		// the same day.
		queryTime = System.currentTimeMillis();
		Date appStartTime = ECarApp.instance.getStartTime();
		// The date field shows the date of the app start time, not the date of the saved range.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(appStartTime);
		dateShow.setText(dateStr);
		
		String startDateTimeStr = prefs.getString("HistoryQueryStartDate", null);
		String endDateTimeStr = prefs.getString("HistoryQueryEndDate", null);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Null or empty saved values fall back to today from 00:00 to 23:59.
		if (startDateTimeStr == null || startDateTimeStr.length() == 0
				|| endDateTimeStr == null || endDateTimeStr.length() == 0) {
			startDate = new Date(queryTime);
			endDate = new Date(queryTime);
			startDate.setHours(0);
			startDate.setMinutes(0);
			endDate.setHours(23);
			endDate.setMinutes(59);
		} else {
			try {
				startDate = dateFormat.parse(startDateTimeStr);
				endDate = dateFormat.parse(endDateTimeStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Only the time of day is kept, placed on the query day; for example, a saved 08:30 to
		// 17:45 becomes 08:30 and 17:45 today.
		if (startDate != null && endDate != null) {
			startTime = new Date(queryTime);
			startTime.setHours(startDate.getHours());
			startTime.setMinutes(startDate.getMinutes());
			this.endTime = new Date(queryTime);
			this.endTime.setHours(endDate.getHours());
			this.endTime.setMinutes(endDate.getMinutes());
		}
		dateFormat.applyLocalizedPattern("yyyy-MM-dd");
		// Only the last pattern applies, so the times are formatted as HH:mm, for example "08:30 -
		// 17:45".
		dateFormat.applyLocalizedPattern("HH:mm");
		String timeStr;
		if (isAllDay()) {
			timeStr = getResources().getString(R.string.all_day);
		} else {
			timeStr = String.format("%s - %s",
					dateFormat.format(startTime), dateFormat.format(this.endTime));
		}
		timeShow.setText(timeStr);
		
		dateShow.setOnClickListener(new StartDateClickListener(this));
		timeShow.setOnClickListener(new TimeClickListener(this));
		// trackFrom goes to the query listener, and onCreate passes 0.
		confirmButton.setOnClickListener(new QueryClickListener(this, trackFrom));
	}

	public final long getStartMillis() {
		// Returns the parsed start, with its date, unlike startTime, which is moved onto the query
		// day.
		return startDate.getTime();
	}

	public final long getEndMillis() {
		return endDate.getTime();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecar_play_history);
		instance = this;
		dateShow = (EditText) findViewById(R.id.tv_date_show);
		timeShow = (EditText) findViewById(R.id.tv_time_show);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		// The views must be looked up before refreshDates runs, because it writes to them and sets
		// their listeners.
		refreshDates(0);
	}

	@Override
	protected void onDestroy() {
		ECarApp.instance.getLogger().warn(
				LogTag.PlaybackDateActivity,
				"PlaybackDateActivity onDestroy");

		super.onDestroy();
	}

}
