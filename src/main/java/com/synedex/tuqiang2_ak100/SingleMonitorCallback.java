/*
 * Relays one-device tracking events to whichever screens exist at the moment. Errors and the
 * countdown go to the map page. Each record updates the device's state in the group list and then
 * moves the map into single mode. A countdown reaching zero, or a cancel, stops tracking through
 * ECarMain.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.TrackListener;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;

/**
 * 主回调
 */
final class SingleMonitorCallback implements TrackListener {
	private ECarMain main;

	SingleMonitorCallback(ECarMain main) {
		this.main = main;
	}
    
	@Override
	public final void onError() {
		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().showErrorDialog();
		}
	}

	@Override
	public final void onTick(int second) {
		// Only a positive count is shown; zero or below ends monitoring instead of showing 0.
		if (second > 0) {
			if (ECarMapActivity.getInstance() != null) {
				ECarMapActivity.getInstance().setTimerText(second);
			}
		} else {
			this.main.stopMonitoring();
		}
	}

	@Override
	public final void onRecord(DeviceTrackPoint record) {
		if (ECarGroupActivity.getInstance() != null) {
			ECarGroupActivity.updateDeviceState(record.getDeviceId(),
					record.getState());
			ECarGroupActivity.getInstance().refreshAdapter();
		} 
		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().startSingleMode(record);
		}
	}
 
	@Override
	public final void onCancel() {
		 
		if (this.main.trackControl != null) {
			this.main.trackControl.stop();
		}
	}
}
