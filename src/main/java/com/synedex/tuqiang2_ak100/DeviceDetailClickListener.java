/*
 * Handles the detail button in the map bubble by opening the group page's detail screen for the
 * device the bubble shows. It passes that device's id and the address already held for it, and the
 * current ECarMain monitoring mode decides where both are read from.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;

import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;

// 查看设备详情
final class DeviceDetailClickListener implements View.OnClickListener {

	private ECarMapActivity activity;

	DeviceDetailClickListener(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// If the group screen or device mode is missing, this only logs.
		if (ECarGroupActivity.getInstance() != null && ECarMain.getInstance().getMonitorMode() != null) {

			if (ECarMain.getInstance().getMonitorMode() == MonitorMode.AllMonitorMode
					|| ECarMain.getInstance().getMonitorMode() == MonitorMode.StopAllMonitorMode) {
				// In both all-device modes the focus index must lie within the overlay; otherwise
				// the click is ignored.
				if (activity.focusIndex >= 0
						&& activity.focusIndex < activity.deviceOverlay.size()) {
					// Markers map to trackList entries through the map page's markerTracks,
					// because devices without a position get no marker. For example, if track 1
					// has no position, marker 1 is track 2, and that entry's address is the one
					// sent.
					ECarGroupActivity
							.getInstance()
							.navigateToDetail(
									activity.getDeviceIdAt(activity.focusIndex),
									((DeviceTrackPoint) activity.trackList
											.get(
													activity.getTrackIndexAt(activity.focusIndex)))
											.getAddress());
				}

			} else {
				// Single-device modes take the address from the single track, not from an index
				// lookup.
				ECarGroupActivity.getInstance().navigateToDetail(
						activity.getSelectedDeviceId(),
						activity.singleTrackData.getAddress());
			}

		} else {
			ECarMapActivity.logDebug("ECarGroupActivity.getInstance()="
					+ ECarGroupActivity.getInstance()
					+ " ECarMain.getInstance().getDeivceMode()="
					+ ECarMain.getInstance().getMonitorMode());
		}
	}
}
