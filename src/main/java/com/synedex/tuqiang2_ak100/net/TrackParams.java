package com.synedex.tuqiang2_ak100.net;

final class TrackParams {
	int course;
	int dateTime;
	int deviceId;
	int heartTime;
	int latitude;
	int longitude;
	int serverTime;
	int sysTime;
	private DeviceInfo owner;

	TrackParams(DeviceInfo paramDeviceInfo) {
		this(paramDeviceInfo, (byte) 0);
	}

	private TrackParams(DeviceInfo paramDeviceInfo, byte paramByte) {
		this.owner = paramDeviceInfo;
	}
}
