/*
 * The three fix states; GpsManager reports each change once.
 */
package com.synedex.tuqiang2_ak100.utils;

/**
 * What GpsManager reports of the phone's GPS: searching for a fix, fixed, or switched off.
 */
public enum GpsStatus {
	SEARCHING, FIXED, DISABLED;
}
