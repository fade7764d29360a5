/*
 * Drives an expandable list screen of a customer's device groups: onCreate sets up views and
 * dialogs, starts UserInfo and DeviceInfo network requests with callback objects, and tries a
 * once-per-day registration. The static groupList of DeviceGroup objects is shared beyond this
 * instance; static helpers search it by device id to update state, read the validated flag or
 * return a Device, and the detail screen reads it the same way. Package-level static helpers let
 * outside code reset task fields, start the AllDeviceTrack map task and install a fresh
 * CarListAdapter on a given activity. Clicking a child records the selected device's id, validated
 * flag and state. onDestroy stops every task, dismisses dialogs and empties groupList.
 */
package com.synedex.tuqiang2_ak100;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.synedex.tuqiang2_ak100.net.AllDeviceTrack;
import com.synedex.tuqiang2_ak100.net.Device;
import com.synedex.tuqiang2_ak100.net.DeviceGroup;
import com.synedex.tuqiang2_ak100.net.DeviceInfo;
import com.synedex.tuqiang2_ak100.net.RegisterManager;
import com.synedex.tuqiang2_ak100.net.UserInfo;
import com.synedex.tuqiang2_ak100.utils.DeviceState;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;
import com.synedex.tuqiang2_ak100.utils.LogTag;
import com.synedex.tuqiang2_ak100.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class ECarGroupActivity extends ExpandableListActivity {
	UserInfo userInfoTask = null;
	DeviceInfo deviceInfoTask = null;
	AllDeviceTrack mapTask = null;
	CarListAdapter adapter;

	ExpandableListView groupListView = null;
	/**
	 * Static, so it outlives any one activity and is read by the static lookups below;
	 * clearGroupList nulls it, after which every lookup reports "not found".
	 */
	static LinkedList groupList = null;
	ProgressDialog progressDialog = null;
	Dialog errorDialog = null;
	private Dialog networkDialog = null;
	RegisterManager registerTask = null;
	SharedPreferences preferences = null;

	/**
	 * Set in onCreate and reset in onDestroy, so getInstance returns null while no list screen
	 * exists.
	 */
	private static ECarGroupActivity instance = null;

	int accountId;// 账户id
	String customType;
	String accountName;
	int customId;
	/**
	 * -1 means no device has been selected yet.
	 */
	private int selectedDeviceId = -1;// 保存选中的item设备id
	private boolean online = false;// 该设备是否在线
	private DeviceState deviceStatus;// 设备的状态
	/**
	 * onChildClick indexes this list by the adapter's group and child positions, so it must hold
	 * the same groups, in the same order, as the list on screen.
	 */
	LinkedList displayedGroups = null;// 需要显示的群组信息

	LinkedList deviceList = null;

	public static ECarGroupActivity getInstance() {
		return instance;
	}

	public static LinkedList getGroupList() {
		return groupList;
	}

	public final void setSelectedDeviceId(int id) {
		selectedDeviceId = id;
	}

	/**
	 * Opens the detail screen only when the id is found in groupList; an unknown id or a null list
	 * does nothing. The two extras are the keys ECarGroupDetailActivity reads back.
	 */
	public final void navigateToDetail(int deviceId, String address) {
		if (groupList != null) {
			int groupSize = groupList.size();
			for (int i = 0; i < groupSize; i++) {
				int deviceSize = ((DeviceGroup) groupList.get(i)).devices.size();
				for (int j = 0; j < deviceSize; j++) {
					if (deviceId == ((Device) ((DeviceGroup) groupList
							.get(i)).devices.get(j)).deviceId) {
						Intent it = new Intent();
						it.setClass(this, ECarGroupDetailActivity.class);
						it.putExtra("deviceId", deviceId);
						it.putExtra("address", address);
						startActivity(it);
						return;
					}
				}
			}
		}
	}

	/**
	 * Changes the first matching Device in place without notifying the adapter, so the list
	 * redraws only after refreshAdapter or another notify.
	 */
	public static void updateDeviceState(int deviceId, DeviceState state) {
		if (groupList != null) {
			int groupSize = groupList.size();
			for (int i = 0; i < groupSize; i++) {
				int deviceSize = ((DeviceGroup) groupList.get(i)).devices.size();
				for (int j = 0; j < deviceSize; j++) {
					if (deviceId == ((Device) ((DeviceGroup) groupList
							.get(i)).devices.get(j)).deviceId) {
						((Device) ((DeviceGroup) groupList.get(i)).devices
								.get(j)).state = state;
						return;
					}
				}
			}
		}
	}

	public final void setDeviceStatus(DeviceState status) {
		deviceStatus = status;
	}

	public final void setOnline(boolean isOnline) {
		online = isOnline;
	}

	public final void setDeviceList(LinkedList list) {
		this.deviceList = list;
	}

	public final boolean isOnline() {
		return online;
	}

	/**
	 * Linear search of deviceList by id: for ids [7, 12, 30], id 12 gives 1 and id 5 gives -1; a
	 * null list also gives -1.
	 */
	public final int findDevicePosition(int deviceId) {
		if (deviceList != null) {
			int deviceSize = deviceList.size();

			for (int i = 0; i < deviceSize; i++) {
				if (deviceId == ((DeviceTrackPoint) deviceList.get(i)).getDeviceId())
					return i;
			}

			return -1;
		}

		return -1;
	}

	public final DeviceState getDeviceStatus() {
		return deviceStatus;
	}

	public final int getSelectedDeviceId() {
		return selectedDeviceId;
	}

	/**
	 * progressDialog must already exist, because show() is called before anything else; onCreate
	 * builds it before the first call.
	 */
	private void loadDeviceInfo(int customId, int accountId) {
		progressDialog.show();

		// Any earlier request is stopped first, so only one DeviceInfo task is held and its
		// callback is the one that counts.
		if (deviceInfoTask != null) {
			deviceInfoTask.stop();
			deviceInfoTask = null;
		}
		deviceInfoTask = new DeviceInfo(customId, accountId,
				new DeviceListCallback(this));
		Logger.log("DeviceInfo start");
		deviceInfoTask.sendData();
	}

	public final DeviceTrackPoint findDeviceListItem(int deviceId) {

		if (deviceList != null) {
			Iterator iterator = deviceList.iterator();
			while (iterator.hasNext()) {
				DeviceTrackPoint item = (DeviceTrackPoint) iterator
						.next();
				if (item.getDeviceId() == deviceId) {
					return item;
				}
			}

		}

		return null;
	}

	/**
	 * Compares the stored "RegisterDate" string with today's date in yyyy-MM-dd form and returns
	 * on a match. This method only reads the key; with its empty default, a device that has never
	 * stored a date always goes on to register.
	 */
	public final void registerDeviceOncePerDay() {
		long now = System.currentTimeMillis();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// 读取SharedPreferences
		String preDateStr = preferences.getString("RegisterDate", "");
		String nowDateStr = dateFormat.format(new Date(now));
		if (preDateStr.equals(nowDateStr)) {
			logMessage("Today registered");
			return;
		}

		boolean isNetworkConnected = ECarApp.instance.getDataManager()
				.isConnected();
		// No date is consumed when offline, so a later call the same day can still register.
		if (!isNetworkConnected) {
			logMessage("Register->Network not connected!");
			return;
		}

		logMessage("register");
		// Kept in registerTask so onDestroy can cancel its request and retries.
		registerTask = new RegisterManager(this, new VersionCheckCallback(this));
	}

	/**
	 * Returns one new group per input group, in the same order and with the same id and name, even
	 * when no device survives. A device is kept unless its state is DEVICE_MOVEMENT or
	 * DEVICE_STOP; e.g. a group with devices in MOVEMENT, STOP and any other state keeps only the
	 * third. The Device objects are shared, not copied, and null input gives null.
	 */
	public static LinkedList filterOfflineGroups(LinkedList deviceGroups) {
		if (deviceGroups == null)
			return null;

		LinkedList result = new LinkedList();
		Iterator devices = null;
		Iterator groupsItr = deviceGroups.iterator();
		while (groupsItr.hasNext()) {
			DeviceGroup group = (DeviceGroup) groupsItr.next();

			DeviceGroup newGroup = new DeviceGroup(group.groupId,
					group.groupName);
			devices = group.devices.iterator();

			// The loop body ends in break, so it runs exactly once per group.
			while (true) {
				Device device;
				while (devices.hasNext()) {
					device = (Device) devices.next();
					if ((device.state != DeviceState.DEVICE_MOVEMENT)
							&& (device.state != DeviceState.DEVICE_STOP)) {
						newGroup.devices.add(device);
						logMessage("filterOffline = " + device.deviceName + ";"
								+ device.state);
					}
				}

				logMessage("DeviceData:size = " + newGroup.devices.size());
				result.add(newGroup);
				break;
			}

		}

		return result;
	}

	/**
	 * Complement of filterOfflineGroups: only DEVICE_MOVEMENT and DEVICE_STOP devices are kept, so
	 * for the same input each device lands in exactly one of the two results, and empty groups are
	 * still returned.
	 */
	public static LinkedList filterOnlineGroups(LinkedList deviceGroups) {
		if (deviceGroups == null) {
			return null;
		}

		LinkedList result = new LinkedList();
		Iterator groupsItr = deviceGroups.iterator();
		while (groupsItr.hasNext()) {
			DeviceGroup group = (DeviceGroup) groupsItr.next();
			DeviceGroup newGroup = new DeviceGroup(group.groupId,
					group.groupName);

			for (Iterator devicesItr = group.devices.iterator(); devicesItr
					.hasNext();) {
				Device device = (Device) devicesItr.next();
				if ((device.state == DeviceState.DEVICE_MOVEMENT)
						|| (device.state == DeviceState.DEVICE_STOP)) {
					newGroup.devices.add(device);
					logMessage("filterOnline = " + device.deviceName + ";"
							+ device.state);
				}
			}

			logMessage("DeviceData:size = " + newGroup.devices.size());
			result.add(newGroup);
		}

		logMessage("Group:size = " + result.size());
		return result;
	}

	private static void logMessage(String msg) {
		ECarApp.instance.getLogger().debug(LogTag.ECarGroupActivity, msg);
	}

	// Used by the receive handlers.
	static void debugLog(String msg) {
		logMessage(msg);
	}

	/**
	 * Builds a new adapter each time instead of refreshing the old one, so the list is rebuilt
	 * from the current data.
	 */
	static void showGroupList(ECarGroupActivity activity) {
		activity.adapter = new CarListAdapter(activity);
		activity.setListAdapter(activity.adapter);
	}

	static void clearRegisterTask(ECarGroupActivity activity) {
		activity.registerTask = null;
	}

	static void clearMapTask(ECarGroupActivity activity) {
		activity.mapTask = null;
	}

	static void clearDeviceInfoTask(ECarGroupActivity activity) {
		activity.deviceInfoTask = null;
	}

	/**
	 * Stops any running map task before replacing it, so at most one AllDeviceTrack is held,
	 * reporting to a DeviceStateCallback bound to this activity.
	 */
	static void startMapTask(ECarGroupActivity activity) {
		if (activity.mapTask != null) {
			activity.mapTask.stop();
			activity.mapTask = null;
		}
		activity.mapTask = new AllDeviceTrack(ECarMain.getInstance()
				.getCustomId(), "map", 0, new DeviceStateCallback(activity));
		activity.mapTask.start();
	}

	static void clearUserInfoTask(ECarGroupActivity activity) {
		activity.userInfoTask = null;
	}

	/**
	 * Returns the validated flag of the first device with this id; an unknown id or a null
	 * groupList gives false.
	 */
	public static boolean isDeviceEffective(int deviceId) {
		if (groupList != null) {
			int groupSize = groupList.size();
			for (int i = 0; i < groupSize; i++) {
				int deviceSize = ((DeviceGroup) groupList.get(i)).devices.size();
				for (int j = 0; j < deviceSize; j++) {
					if (deviceId == ((Device) ((DeviceGroup) groupList
							.get(i)).devices.get(j)).deviceId)
						return ((Device) ((DeviceGroup) groupList.get(i)).devices
								.get(j)).validated;
				}
			}
			return false;
		}

		return false;
	}

	/**
	 * Used by the detail screen to fill its views; returns null when groupList is null or holds no
	 * such id.
	 */
	public static Device findDeviceById(int deviceId) {
		if (groupList != null) {
			Iterator groupsItr = groupList.iterator();
			while (groupsItr.hasNext()) {
				DeviceGroup group = (DeviceGroup) groupsItr.next();
				Iterator devicesItr = group.devices.iterator();
				while (devicesItr.hasNext()) {
					Device device = (Device) devicesItr.next();
					if (device.deviceId == deviceId)
						return device;
				}
			}
		}

		return null;
	}

	/**
	 * Empties and drops each group's device list before dropping groupList itself; groups with a
	 * null device list are skipped.
	 */
	static void clearGroupList() {
		if (groupList != null) {
			Iterator groupsItr = groupList.iterator();
			while (groupsItr.hasNext()) {
				DeviceGroup group = (DeviceGroup) groupsItr.next();
				if ((group != null) && (group.devices != null)) {
					group.devices.clear();
					group.devices = null;
				}
			}
			groupList.clear();
			groupList = null;
		}
	}

	private void loadUserInfo() {
		if (userInfoTask != null) {
			userInfoTask.stop();
			userInfoTask = null;
		}
		userInfoTask = new UserInfo(ECarMain.getInstance().getCustomId(),
				accountId, new UserInfoCallback(this));
		Logger.log("UserInfo start");
		userInfoTask.sendData();
	}

	/**
	 * Reissues both requests; loadDeviceInfo shows the progress dialog again.
	 */
	public final void reloadData() {
		loadUserInfo();
		loadDeviceInfo(ECarMain.getInstance().getCustomId(), accountId);
	}

	public final void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public final int getCustomId() {
		return customId;
	}

	public final String getAccountName() {
		return accountName;
	}

	public final String getCustomType() {
		return customType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group);
		// Must be set before registerDeviceOncePerDay, which reads from it.
		preferences = this.getSharedPreferences("SysParam", Context.MODE_PRIVATE);
		instance = this;

		// Preloads the drawables so iconDrawables[i] matches iconResIds[i].
		iconDrawables = new Drawable[iconResIds.length];
		for (int i = 0; i < iconResIds.length; i++) {
			iconDrawables[i] = getResources().getDrawable(
					iconResIds[i]);
		}

		groupListView = getExpandableListView();

		groupListView.setGroupIndicator(getResources().getDrawable(
				R.drawable.expand_icon_selector));
		wholeDeviceLayout = (LinearLayout) findViewById(R.id.li_whole_device);
		onlineDeviceLayout = (LinearLayout) findViewById(R.id.li_online_device);
		offlineDeviceLayout = (LinearLayout) findViewById(R.id.li_offline_device);

		wholeDeviceLayout.setOnClickListener(clickListener);
		onlineDeviceLayout.setOnClickListener(clickListener);
		offlineDeviceLayout.setOnClickListener(clickListener);

		// Created before the loads below because loadDeviceInfo calls show() on it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(
					R.string.read_location_data));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();

		loadUserInfo();
		loadDeviceInfo(ECarMain.getInstance().getCustomId(), accountId);
		registerDeviceOncePerDay();

		// 定义错误提示对话框
		if (errorDialog == null) {
			errorDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.pub_error)
					.setMessage(R.string.get_location_failure)
					.setPositiveButton(R.string.pub_sure,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							}).create();
		}

		if (networkDialog == null) {
			networkDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.no_network)
					.setMessage(R.string.network_setting_confirm)
					.setPositiveButton(R.string.pub_setting,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									// 转到无线网络设置界面
									Intent wifiSettingsIntent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
									// Starts settings only when some activity can handle the
									// intent, which avoids ActivityNotFoundException on devices
									// without that screen.
									if (wifiSettingsIntent
											.resolveActivity(getPackageManager()) != null) {
										startActivity(wifiSettingsIntent);
									}

									dialoginterface.dismiss();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							}).create();
		}

	}

	@Override
	protected void onDestroy() {

		ECarApp.instance.getLogger().info(LogTag.ECarGroupActivity,
				"ECarGroupActivity onDestroy");

		// Cleared first so outside code reaching the activity through getInstance stops using it
		// during teardown.
		instance = null;

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}

		if (networkDialog != null) {
			networkDialog.dismiss();
			networkDialog = null;
		}

		if (userInfoTask != null) {
			userInfoTask.stop();
			userInfoTask = null;
		}

		// Both the pending request and any scheduled retry are cancelled.
		if (registerTask != null) {
			Logger.log("Register stop");
			registerTask.cancelRequest();
			registerTask.cancelRetry();
			registerTask = null;
		}

		if (deviceInfoTask != null) {
			deviceInfoTask.stop();
			deviceInfoTask = null;
		}

		if (mapTask != null) {
			mapTask.stop();
			mapTask = null;
		}

		// Empties the shared static list, so lookups from other screens fail after this point.
		clearGroupList();

		if (adapter != null) {
			adapter = null;
		}

		if (iconDrawables != null) {
			iconDrawables = null;
		}

		if (displayedGroups != null) {
			displayedGroups.clear();
			displayedGroups = null;
		}

		super.onDestroy();
	}

	/**
	 * Only dialogs that are showing are closed; the progress dialog is cancelled rather than
	 * dismissed.
	 */
	public final void dismissDialogs() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.cancel();
		}
		if ((errorDialog != null) && (errorDialog.isShowing())) {
			errorDialog.dismiss();
		}
		if ((networkDialog != null) && (networkDialog.isShowing()))
			networkDialog.dismiss();
	}

	/**
	 * Closes the progress and error dialogs first so the network prompt is the only one on screen.
	 */
	public final void showNetworkDialog() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.cancel();
		}
		if ((errorDialog != null) && (errorDialog.isShowing())) {
			errorDialog.dismiss();
		}
		if (networkDialog != null)
			networkDialog.show();
	}

	/**
	 * Records the tapped device as the selection: its id, its validated flag as the online value,
	 * and its state. The positions index displayedGroups, which must match what the adapter shows.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		adapter.notifyDataSetChanged();
		if (((DeviceGroup) displayedGroups.get(groupPosition)).devices != null) {
			setSelectedDeviceId(((Device) ((DeviceGroup) displayedGroups
					.get(groupPosition)).devices.get(childPosition)).deviceId);
		}
		online = ((Device) ((DeviceGroup) displayedGroups
				.get(groupPosition)).devices.get(childPosition)).validated;
		setDeviceStatus(((Device) ((DeviceGroup) displayedGroups
				.get(groupPosition)).devices.get(childPosition)).state);
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	/**
	 * One listener serves all three filter rows (all, online, offline).
	 */
	private View.OnClickListener clickListener = new DeviceFilterClickListener(this);

	Drawable[] iconDrawables = null;
	/**
	 * Order fixes the indexes into iconDrawables.
	 */
	private int[] iconResIds = new int[] { R.drawable.car_online,
			R.drawable.car_offline, R.drawable.latest_position,
			R.drawable.bg_list_yellow, R.drawable.bg_list_white,
			R.drawable.btn_state_left_normal, R.drawable.btn_state_left_pressed,
			R.drawable.btn_state_right_normal,
			R.drawable.btn_state_right_pressed };

	// 所有设备
	LinearLayout wholeDeviceLayout = null;
	// 在线设备
	LinearLayout onlineDeviceLayout = null;
	// 离线设备
	LinearLayout offlineDeviceLayout = null;
}
