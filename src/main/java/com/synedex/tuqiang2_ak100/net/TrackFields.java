/*
 * Plain integer fields of one position, tied to the SingleDeviceTracker passed in; every field
 * starts at zero.
 */
package com.synedex.tuqiang2_ak100.net;

final class TrackFields {
	int course;
	int dateTime;
	int deviceId;
	int heartTime;
	int lat;
	int lng;
	int serverTime;
	int speed;
	int status;
	int sysTime;
	private SingleDeviceTracker owner;

	TrackFields(SingleDeviceTracker paramSingleDeviceTracker) {
		this.owner = paramSingleDeviceTracker;
	}
}
