/*
 * Receives the device group list from the network. On success, the result replaces the static
 * groupList and is cached in the map activity. Devices in each group are sorted by online state,
 * the view resets to the "all" filter, and the first group is expanded. On both success and error,
 * the running deviceInfoTask is stopped and cleared. Only success starts the map task and the
 * registerTask.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.DeviceGroup;
import com.synedex.tuqiang2_ak100.net.DeviceListListener;

import java.util.Collections;
import java.util.LinkedList;

final class DeviceListCallback implements DeviceListListener {

	private ECarGroupActivity activity;

	DeviceListCallback(ECarGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError() {
		activity.dismissDialogs();
		// The old list is cleared even on failure, so the page shows an empty list rather than
		// stale devices.
		ECarGroupActivity.clearGroupList();
		activity.refreshAdapter();

		// The error dialog is shown only when the group page is the current page of the main
		// activity.
		if (ECarMain.getInstance() != null
				&& ECarMain.getInstance().isCurrentPage(PageMode.GROUP)) {
			activity.errorDialog.show();
		}

		// Stopping and clearing the task happen on failure as well as on success.
		if (activity.deviceInfoTask != null) {
			activity.deviceInfoTask.stop();
			ECarGroupActivity.clearDeviceInfoTask(activity);
		}
	}

	@Override
	public void onResult(LinkedList result) {
		ECarGroupActivity.clearGroupList();
		ECarGroupActivity.groupList = result;
		// 缓存一份未过滤的设备列表
		if (ECarGroupActivity.groupList != null){
			if(ECarMapActivity.getInstance() != null){
				ECarMapActivity.getInstance().setDeviceGroupList(
						ECarGroupActivity.groupList);
			}
		}
		
		/** 根据在线离线状态排序 */
		DeviceStatusComparator comparator = new DeviceStatusComparator(activity);
		// Each group is sorted in place, so the cached map copy and displayedGroups see the same
		// order, because they hold the same list.
		for (int i = 0; i < ECarGroupActivity.groupList.size(); i++) {
			Collections.sort(
					((DeviceGroup) ECarGroupActivity.groupList
							.get(i)).devices, comparator);
		}

		/** 默认选择全部 */
		activity.wholeDeviceLayout.setBackgroundDrawable(activity.iconDrawables[6]);
		activity.onlineDeviceLayout.setBackgroundDrawable(activity.iconDrawables[7]);
		activity.offlineDeviceLayout.setBackgroundDrawable(activity.iconDrawables[7]);

		activity.displayedGroups = ECarGroupActivity.groupList;
		ECarGroupActivity.showGroupList(activity);

		activity.refreshAdapter();
		
		/** 展开第一个分组 */
		activity.groupListView.expandGroup(0);

		ECarGroupActivity.startMapTask(activity); // 设置地图设备列表

		if(activity.deviceInfoTask != null){
			activity.deviceInfoTask.stop();
			ECarGroupActivity.clearDeviceInfoTask(activity);
		}
		// Starting registerTask here means the version check runs only after a device list has
		// loaded.
		if(activity.registerTask != null){
			activity.registerTask.start();
		}
		
	}
}
