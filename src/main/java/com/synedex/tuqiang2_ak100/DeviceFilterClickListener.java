/*
 * Switches the group list between all, online and offline devices. It sets the three filter
 * buttons' backgrounds from the activity's iconDrawables, then writes the chosen groups into the
 * shared displayedGroups field, which showGroupList then draws. From the pattern of indexes, 6 and
 * 5 are the selected and unselected look of the "all" button, and 8 and 7 are the same for the
 * online and offline buttons.
 */
package com.synedex.tuqiang2_ak100;

import android.view.View;

/**
 * 列表过滤按钮（全部、在线、离线）的<code>OnClickListener</code>。
 * 
 */
final class DeviceFilterClickListener implements View.OnClickListener {

	private ECarGroupActivity activity;
	
	DeviceFilterClickListener(ECarGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.li_whole_device:
			// 选择全部
			activity.wholeDeviceLayout.setBackgroundDrawable(activity.iconDrawables[6]);
			activity.onlineDeviceLayout.setBackgroundDrawable(activity.iconDrawables[7]);
			activity.offlineDeviceLayout.setBackgroundDrawable(activity.iconDrawables[7]);

			// The unfiltered static groupList is shown as is. The other two cases build a filtered
			// list from it and leave the original unchanged.
			activity.displayedGroups = ECarGroupActivity.groupList;
			ECarGroupActivity.showGroupList(activity);

			// The first group is opened again after each redraw, so the list never appears fully
			// collapsed.
			activity.groupListView.expandGroup(0);

			break;
		case R.id.li_online_device:
			// 选择在线
			activity.wholeDeviceLayout.setBackgroundDrawable(activity.iconDrawables[5]);
			activity.onlineDeviceLayout.setBackgroundDrawable(activity.iconDrawables[8]);
			activity.offlineDeviceLayout.setBackgroundDrawable(activity.iconDrawables[7]);

			activity.displayedGroups = ECarGroupActivity.filterOnlineGroups(ECarGroupActivity.groupList);
			ECarGroupActivity.showGroupList(activity);

			activity.groupListView.expandGroup(0);

			break;
		case R.id.li_offline_device:
			// 选择离线
			activity.wholeDeviceLayout.setBackgroundDrawable(activity.iconDrawables[5]);
			activity.onlineDeviceLayout.setBackgroundDrawable(activity.iconDrawables[7]);
			activity.offlineDeviceLayout.setBackgroundDrawable(activity.iconDrawables[8]);

			activity.displayedGroups = ECarGroupActivity.filterOfflineGroups(ECarGroupActivity.groupList);
			ECarGroupActivity.showGroupList(activity);

			activity.groupListView.expandGroup(0);
			break;
		}
	}

};
