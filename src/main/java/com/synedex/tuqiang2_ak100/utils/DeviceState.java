/*
 * The four states that DeviceTrackPoint.getState maps a status code to.
 */
package com.synedex.tuqiang2_ak100.utils;

public enum DeviceState {
	DEVICE_NOTONLINE, DEVICE_STOP, DEVICE_MOVEMENT, DEVICE_OFFLINE;
}
