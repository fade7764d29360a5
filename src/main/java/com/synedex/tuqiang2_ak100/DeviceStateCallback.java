/*
 * Runs when the group page's state query returns. Each returned point's state is written into the
 * matching device in the static ECarGroupActivity.groupList, and each matched device list is
 * re-sorted with DeviceStatusComparator. The adapter is then refreshed and the loading dialog
 * closed. Both paths end by stopping mapTask and clearing it through clearMapTask.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.Device;
import com.synedex.tuqiang2_ak100.net.DeviceGroup;
import com.synedex.tuqiang2_ak100.net.TrackDataListener;
import com.synedex.tuqiang2_ak100.utils.DeviceState;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Copies device states from a track query into the cached groups, then releases the task and
 * clears it.
 */
final class DeviceStateCallback implements TrackDataListener {

	private ECarGroupActivity activity;

	DeviceStateCallback(ECarGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError() {
		// An error still closes the loading dialog and releases and clears the task, the same as
		// the end of the success path.
		activity.progressDialog.cancel();
		// The task may already have been cleared, so stop and clear run only while one is held.
		if (activity.mapTask != null) {
			activity.mapTask.stop();
			// 清除任务
			ECarGroupActivity.clearMapTask(activity);
		}
	}

	@Override
	public void onProgress(int progress) {
	}

	// 返回结果
	@Override
	public void onResult(LinkedList result) {

		// 取结果
		DeviceStatusComparator comparator = new DeviceStatusComparator(activity);
		// For each result, searches every group and stops at the first device with that id whose
		// state is set.
		for (int i = 0; i < result.size(); i++) {
			// Every entry is cast to DeviceTrackPoint, so the query must return only track points.
			int deviceID = ((DeviceTrackPoint) result.get(i)).getDeviceId();
			DeviceState deviceState = ((DeviceTrackPoint) result.get(i)).getState();
			boolean found = false;
			// The found flag stops the group loop and the device loop together once one device has
			// been updated.
			for (int j = 0; j < ECarGroupActivity.groupList.size() && !found; j++) {
				LinkedList deviceList = ((DeviceGroup) ECarGroupActivity.groupList.get(j)).devices;
				for (int k = 0; k < deviceList.size() && !found; k++) {
					Device device = ((Device) deviceList.get(k));
					if (device.deviceId == deviceID) {

						// Only a device that already has a state is updated. A null state leaves
						// the search running.
						if (device.state != null) {
							device.state = deviceState;
							found = true;
						}

						// 按离线和在线排序
						Collections.sort(deviceList, comparator);
					}
				}
			}

		}

		// 设备图标地址取结果结束后，更新adapter
		activity.refreshAdapter();

		activity.progressDialog.cancel();
		if (result != null) {
			// The result list is emptied here, so the caller must not expect to read its entries
			// after this call.
			result.clear();
		}
		if (activity.mapTask != null) {
			activity.mapTask.stop();
			// 清除任务
			ECarGroupActivity.clearMapTask(activity);
		}
	}
}
