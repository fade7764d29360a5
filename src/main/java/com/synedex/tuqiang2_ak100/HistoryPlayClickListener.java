/*
 * Starts history playback for the device whose map marker has focus. It first selects that device,
 * then checks it with ECarGroupActivity. If the check passes, it opens the playback page and
 * refreshes its dates. Otherwise it shows a short toast.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;
import android.widget.Toast;

// 历史轨迹回放
final class HistoryPlayClickListener implements View.OnClickListener {

	private ECarMapActivity activity;

	HistoryPlayClickListener(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectDevice(activity.getDeviceIdAt(activity.focusIndex));
		// The check reads the id just stored by selectDevice, so the two steps must stay in this
		// order.
		if (ECarGroupActivity.isDeviceEffective(activity.getSelectedDeviceId())) {
			ECarMain.getInstance().showPage(PageMode.PLAYBACK);
			PlaybackDateActivity.getInstance().refreshDates(1);
		} else {
			ToastHelper.showToast(
					activity,
					activity.getResources().getString(
							R.string.no_car_historyplay),
					Toast.LENGTH_SHORT);
		}
	}
}
