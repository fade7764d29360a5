/*
 * Starts single-device tracking for the device whose map marker has focus. The main activity is
 * set to single-monitor mode, the map page is shown, and the map's monitor flag is cleared.
 * Monitoring then starts with the main activity's map type and track interval. If the device fails
 * the ECarGroupActivity check, a toast is shown and the mode is not changed.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;
import android.widget.Toast;

// 车辆跟踪
final class TrackingClickListener implements View.OnClickListener {
	private ECarMapActivity activity;

	TrackingClickListener(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Selects the focused device first, because the check below reads its id back through
		// getSelectedDeviceId.
		activity.selectDevice(activity.getDeviceIdAt(activity.focusIndex));
		if (ECarGroupActivity.isDeviceEffective(activity.getSelectedDeviceId())) {
			// The mode is set before the page switch, so the map page opens in single-monitor
			// mode.
			ECarMain.getInstance().setMonitorMode(MonitorMode.SingleMonitorMode);

			ECarMain.getInstance().showPage(PageMode.MAP);
			activity.clearMonitorFlag();

			ECarMapActivity.logInfo("getDeviceId=" + activity.getSelectedDeviceId());
			// The selected id, not focusIndex, identifies the device, so a later focus change
			// cannot redirect this call.
			ECarMain.getInstance().startSingleMonitor(activity.getSelectedDeviceId(),
					ECarMain.getInstance().getMapType(), ECarMain.getInstance().getTrackTimeInterval());
		} else {
			ToastHelper.showToast(
					activity,
					activity.getResources().getString(
							R.string.no_car_tracking),
					Toast.LENGTH_SHORT);
		}
	}
	
}
