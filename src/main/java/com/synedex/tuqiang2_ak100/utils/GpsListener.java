/*
 * Receives GpsManager's events on the main thread: satellite updates, each fix with the running
 * distance, and status changes.
 */
package com.synedex.tuqiang2_ak100.utils;

import android.location.Location;

public interface GpsListener {
	public void onSatelliteInfoChanged();

	/**
	 * @param distance metres moved since listening started
	 * @param changed true when the position differs from the previous fix (always for the first)
	 */
	public void onLocationInfoChanged(Location location, float distance, boolean changed);

	public void onGpsStatusChanged(GpsStatus status);
}
