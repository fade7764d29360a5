/*
 * Handles the query button on the playback date screen. The chosen date is combined with the
 * chosen start and end times into two dates, which are saved as text in the Login preferences. The
 * map page is then shown and history monitoring starts for the selected device over that span. An
 * empty or unreadable date only shows a toast.
 */
package com.synedex.tuqiang2_ak100;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 查询单击监听
 */
final class QueryClickListener implements View.OnClickListener {
	private PlaybackDateActivity activity;
	/**
	 * Mode 0 reloads the selected device id on the map activity before the query starts.
	 */
	private final int queryMode;

	QueryClickListener(PlaybackDateActivity playbackDateActivity , int queryType) {
		this.activity = playbackDateActivity;
		this.queryMode = queryType;
	}

	/**
	 * 判断选择的时间段,保存并跳转至ECarMapActivity进行查询。
	 */
	@Override
	public final void onClick(View view) {
		String currentDate = this.activity.dateShow.getText().toString();
		if (currentDate == null || currentDate.length() == 0) {
			ToastHelper.showToast(
					this.activity,
					this.activity.getResources().getString(R.string.time_null),
					Toast.LENGTH_SHORT);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Parsing twice gives two separate Date objects, so changing the hours on one
				// leaves the other alone. With a start of 08:30 and an end of 17:00, both share
				// the day and differ only in hours and minutes.
				activity.startDate = sdf.parse(currentDate); //开始时间
				activity.startDate.setHours(activity.startTime.getHours());
				activity.startDate.setMinutes(activity.startTime.getMinutes());
				activity.endDate = sdf.parse(currentDate); //结束时间
				activity.endDate.setHours(activity.endTime.getHours());
				activity.endDate.setMinutes(activity.endTime.getMinutes());
			} catch (ParseException ex) {
				ex.printStackTrace();
				ToastHelper.showToast(this.activity,
						this.activity.getResources().getString(R.string.time_null),
						Toast.LENGTH_SHORT);
				return;
			}
			// The same formatter is switched to a full timestamp pattern for saving and logging.
			sdf.applyLocalizedPattern("yyyy-MM-dd HH:mm:ss");
			//保存历史查询的起止时间
			SharedPreferences.Editor editor = activity.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
			editor.putString("HistoryQueryStartDate", sdf.format(activity.startDate));
			editor.putString("HistoryQueryEndDate", sdf.format(activity.endDate));
			// commit writes synchronously, so both values are stored before monitoring starts.
			editor.commit();
			
			ECarMain.getInstance().showPage(PageMode.MAP);
			if ((this.queryMode == 0)) {
				ECarMapActivity.getInstance().loadDeviceId();
			}
 			ECarMain.getInstance().startHistoryMonitor(ECarMapActivity.getInstance().getSelectedDeviceId(), ECarMain.getInstance().getMapType(), 
					this.activity.startDate.getTime(), this.activity.endDate.getTime());
			PlaybackDateActivity.logInfo("lookCarHistory():Date = "
							+ sdf.format(this.activity.startDate) + ";" + sdf.format(this.activity.endDate));
		}
	}
}
