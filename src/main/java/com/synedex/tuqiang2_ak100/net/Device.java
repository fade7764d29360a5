/*
 * Holds one device's values as public, mutable fields; groupId names its group, and state stays
 * null until something assigns it.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.DeviceState;

/**
 * One device of the account, as DeviceInfo reads it from the device list.
 */
public final class Device {
	public int deviceId;
	public String deviceName;
	public String imei;
	public String iconType;
	public String deviceType;
	public boolean validated;
	public String carNum;
	public int groupId;
	public DeviceState state;
	private DeviceInfo owner;

	Device(DeviceInfo paramDeviceInfo) {
		this.owner = paramDeviceInfo;
	}
}
