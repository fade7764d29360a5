/*
 * Integer fields of one position, tied to the AllDeviceTrack passed in; every field starts at
 * zero.
 */
package com.synedex.tuqiang2_ak100.net;

final class TrackRecord {
	int course;
	int dateTime;
	int deviceId;
	int heartTime;
	int latitude;
	int longitude;
	int serverTime;
	int speed;
	int status;
	int sysTime;
	private AllDeviceTrack owner;

	TrackRecord(AllDeviceTrack paramAllDeviceTrack) {
		this.owner = paramAllDeviceTrack;
	}
}
