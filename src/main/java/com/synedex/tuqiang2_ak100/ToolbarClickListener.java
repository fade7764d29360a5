/*
 * Handles the four toolbar buttons on the main activity. For tracking, history and details, it
 * checks in order for devices loaded, a device selected and, for tracking and history only, the
 * device being online. The first check that fails shows a toast and stops. Tracking and history
 * also check the network first and show dialog 1 if it is down, while details needs no network.
 * Tracking switches to single-device monitoring on the map, history opens the playback page, and
 * details starts the detail screen. The "more" button opens the popup menu.
 */
package com.synedex.tuqiang2_ak100;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.synedex.tuqiang2_ak100.utils.DeviceState;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;

import java.util.LinkedList;

final class ToolbarClickListener implements View.OnClickListener {

	private ECarMain activity;

	ToolbarClickListener(ECarMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		// Read once per click. deviceID is -1 when nothing is selected or the group page is gone.
		LinkedList groupList = ECarGroupActivity.getGroupList();
		// Because deviceID is -1 whenever the group activity is missing, every path past the
		// deviceID check can call getInstance() without a null check.
		int deviceID = ECarGroupActivity.getInstance() == null ? -1 : ECarGroupActivity.getInstance().getSelectedDeviceId();

		switch (view.getId()) {
		/** 车辆跟踪 */
		case R.id.toolbar_car_tracking:
			if (!ECarMain.isNetworkAvailable()) {
				activity.showDialog(1);
			} else {
				if (groupList == null || groupList.size() == 0) {
					ToastHelper.showToast(
							activity,
							activity.getResources().getString(
									R.string.information_empty),
							Toast.LENGTH_SHORT);
					break;
				}
				/** 有设备，但是未选择设备 */
				if (deviceID == -1) {
					ToastHelper.showToast(
							activity,
							activity.getResources().getString(
									R.string.choose_car_tracking),
							Toast.LENGTH_SHORT);
					break;
				}

				/** 选择的设备离线 */
				if (ECarGroupActivity.getInstance() != null
						&& (!ECarGroupActivity.getInstance().isOnline() || ECarGroupActivity
								.getInstance().getDeviceStatus() == DeviceState.DEVICE_NOTONLINE)) {
					ToastHelper.showToast(
							activity,
							activity.getResources().getString(
									R.string.no_car_tracking),
							Toast.LENGTH_SHORT);
					break;
				}

				// The map page is shown and the mode set before the map activity is reset, so the
				// map loads the device id in single-device mode.
				activity.showPage(PageMode.MAP);
				activity.setMonitorMode(MonitorMode.SingleMonitorMode);

				if (ECarMapActivity.getInstance() != null) {
					ECarMapActivity.getInstance().clearMonitorFlag();
					ECarMapActivity.getInstance().loadDeviceId();
					// The track index is the selected device's position in the group list, as
					// found by findDevicePosition.
					ECarMapActivity.getInstance().setTrackIndex(
							ECarGroupActivity.getInstance().findDevicePosition(
									deviceID));
				}
				if (ECarGroupActivity.getInstance() != null) {
					// The selected id is read again here instead of using deviceID. The value is
					// the same, because nothing between changes the selection.
					activity
							.startSingleMonitor(ECarGroupActivity.getInstance()
									.getSelectedDeviceId(), activity.getMapType(),
									activity.getTrackTimeInterval());
				}
			}
			break;
		/** 车辆历史 */
		case R.id.toolbar_car_history:
			if (!ECarMain.isNetworkAvailable()) {
				activity.showDialog(1);
			} else {
				if (groupList == null || groupList.size() == 0) {
					ToastHelper.showToast(
							activity,
							activity.getResources().getString(
									R.string.information_empty),
							Toast.LENGTH_SHORT);
					break;
				}
				/** 有设备，但是未选择设备 */
				if (deviceID == -1) {
					ToastHelper.showToast(
							activity,
							activity.getResources().getString(
									R.string.choose_car_historyplay),
							Toast.LENGTH_SHORT);
					break;
				}

				/** 选择的设备离线 */
				if (ECarGroupActivity.getInstance() != null
						&& (!ECarGroupActivity.getInstance().isOnline() || ECarGroupActivity
								.getInstance().getDeviceStatus() == DeviceState.DEVICE_NOTONLINE)) {
					ToastHelper.showToast(
							activity,
							activity.getResources().getString(
									R.string.no_car_historyplay),
							Toast.LENGTH_SHORT);
					break;
				}
				activity.showPage(PageMode.PLAYBACK);
			}
			break;
		/** 车辆详情 */
		case R.id.toolbar_car_details:
			// Details has no network or online check, so offline devices can still be viewed.
			if (groupList == null || groupList.size() == 0) {
				ToastHelper.showToast(
						activity,
						activity.getResources().getString(
								R.string.information_empty),
						Toast.LENGTH_SHORT);
				break;
			}
			/** 有设备，但是未选择设备 */
			if (deviceID == -1) {
				ToastHelper.showToast(
						activity,
						activity.getResources().getString(
								R.string.choose_car_details),
						Toast.LENGTH_SHORT);
				break;
			}

			DeviceTrackPoint deviceTrackData = ECarGroupActivity.getInstance()
					.findDeviceListItem(deviceID);

			Intent detailIntent = new Intent();
			detailIntent.setClass(activity, ECarGroupDetailActivity.class);
			detailIntent.putExtra("deviceId", deviceID);

			if (deviceTrackData != null) {
				// 根据车辆设备的经纬度查询地址
				activity.queryPosition(deviceTrackData.getLongitude(),deviceTrackData.getLatitude(),activity.getMapType().equals(
								"G_SATELLITE_MAP") ? "BAIDU"
								: activity.getMapType(),
						deviceTrackData);

				// 车辆详情页面显示车辆的地址
				detailIntent.putExtra("address", deviceTrackData.getAddress());
			}

			activity.startActivity(detailIntent);
			break;
		/** 更多 */
		case R.id.toolbar_car_more:
			activity.showPopupWindow(view);
			break;

		}

	}

}
