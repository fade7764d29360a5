/*
 * Handles a tap on a device row in the car list. The device id, state and online flag are read
 * from view tags. In the all-monitor and stop-all modes the map page is shown and focused on that
 * device, and the device becomes the selected one.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;

import com.synedex.tuqiang2_ak100.utils.DeviceState;

/**
 * 监视模式监听
 */
final class MonitorModeClickListener implements View.OnClickListener {

	private CarListAdapter owner;

	MonitorModeClickListener(CarListAdapter carListAdapter) {
		this.owner = carListAdapter;
	}

	@Override
	public final void onClick(View view) {
		// The tags must hold an Integer, a DeviceState and a Boolean; a missing or wrongly typed
		// tag fails on the cast or on unboxing.
		int deviceId = ((Integer) view.getTag(R.id.rl_carMap)).intValue();
		DeviceState deviceState = (DeviceState) view.getTag(R.id.car_icon);
		boolean isValid = ((Boolean) view.getTag(R.id.tv_car_state))
				.booleanValue();
		if ((ECarMain.getInstance() != null)
				&& (ECarMain.getInstance().getMonitorMode() != null)) {
			switch (ECarMain.getInstance().getMonitorMode()) {
			case AllMonitorMode: { // 全部监控
				ECarMain.getInstance().showPage(PageMode.MAP);
				// The map's track list is filled from the device list only when it has none yet,
				// so an existing list is kept.
				if (ECarMapActivity.getInstance().getTrackList() == null) {
					ECarMapActivity.getInstance().setTrackData(
							owner.activity.deviceList);
				}
				ECarMapActivity.getInstance().refreshFocus(deviceId);
				owner.activity.setSelectedDeviceId(deviceId);
				owner.activity.setDeviceStatus(deviceState);
				owner.activity.setOnline(isValid);
				break;
			} 
			case StopAllMonitorMode: {// 停止监视 
				ECarMain.getInstance().showPage(PageMode.MAP);
				if (ECarMapActivity.getInstance().getTrackList() == null) {
					ECarMapActivity.getInstance().setTrackData(
							owner.activity.deviceList);
				}
				ECarMapActivity.getInstance().refreshFocus(deviceId);
				owner.activity.setSelectedDeviceId(deviceId);
				owner.activity.setDeviceStatus(deviceState);
				owner.activity.setOnline(isValid);
				break;
			} 
			// Single and history modes ignore the tap.
			default:
				break;
			}
		} 
	}
}
