package com.synedex.tuqiang2_ak100.net;

/**
 * Mutable holder of eight int values named for device fields, bound to a DeviceInfo instance.
 */
final class TrackParams {
	int groupId;
	int deviceName;
	int deviceId;
	int iconType;
	int carNum;
	int isValidate;
	int deviceType;
	int imei;
	private DeviceInfo owner;

	TrackParams(DeviceInfo paramDeviceInfo) {
		this.owner = paramDeviceInfo;
	}
}
