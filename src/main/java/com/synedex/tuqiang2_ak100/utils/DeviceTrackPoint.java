/*
 * Position data of one device report, fixed at construction, plus an address that setAddress fills
 * after a lookup. getState turns the status text into a DeviceState.
 */
package com.synedex.tuqiang2_ak100.utils;

/**
 * One reported position of a device, with its address once it has been looked up.
 */
public final class DeviceTrackPoint {
	private int deviceId;
	private long dateTime;   // GPS 定位时间
	private long sysTime;
	private long heartTime;
	private long serverTime;
	private double longitude;
	private double latitude;
	private int course;      // 方向
	private int speed;
	private String status;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String address = "";

	public DeviceTrackPoint(int deviceId, long dateTime, long sysTime, long heartTime, long serverTime,
			double longitude, double latitude, int course, int speed, String status) {
		this.deviceId = deviceId;
		this.dateTime = dateTime;
		this.sysTime = sysTime;
		this.heartTime = heartTime;
		this.serverTime = serverTime;
		this.longitude = longitude;
		this.latitude = latitude;
		this.course = course;
		this.speed = speed;
		this.status = status;
	}

	public final int getDeviceId() {
		return deviceId;
	}

	/**
	 * "0" not online, "1" moving, "2" stopped, "3" offline.
	 */
	public final DeviceState getState() {
		// Comparing from the literal keeps a null status from throwing. Null, and any code other
		// than 1, 2 or 3 (for example "0" or "7"), falls through to DEVICE_NOTONLINE.
		if ("1".equals(status)) {
			return DeviceState.DEVICE_MOVEMENT;
		} else if ("2".equals(status)) {
			return DeviceState.DEVICE_STOP;
		} else if ("3".equals(status)) {
			return DeviceState.DEVICE_OFFLINE;
		}
		return DeviceState.DEVICE_NOTONLINE;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final int getCourse() {
		return course;
	}

	public final int getSpeed() {
		return speed;
	}

	public final long getDateTime() {
		return dateTime;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}
}
