/*
 * Follows GPS updates for the main activity. On a position change it refreshes the coordinate
 * offset and passes the offset location to the map activity. On a GPS fix it resets the distance
 * counter and the offset query timer. Status changes are forwarded to the map activity whenever it
 * exists.
 */
package com.synedex.tuqiang2_ak100;

import android.location.Location;

import com.synedex.tuqiang2_ak100.utils.GpsListener;
import com.synedex.tuqiang2_ak100.utils.GpsStatus;

final class MainLocationCallback implements GpsListener {
	
	private ECarMain activity;
	
	MainLocationCallback(ECarMain activity) {
		this.activity = activity;
	}

	@Override
	public void onSatelliteInfoChanged() {
		ECarMain.logInfo("satelliteInfoChanged");
	}

	@Override
	public void onLocationInfoChanged(Location location, float distance, boolean changed) {
		// Ignored unless the position changed and an offset helper exists.
		if (changed && activity.coordinateOffset != null) {
			// 移动距离达到500后重新查询偏移量
			if (activity.adjustDistance == 0
					|| (distance - activity.adjustDistance) >= 500.0) {
				if (location != null) {
					activity.coordinateOffset.queryOffset(location.getLongitude(), location.getLatitude());
				}
			}

			activity.coordinateOffset.applyOffset(location);

			ECarMain.logInfo("locationInfoChanged->distance:" + distance	+ ", mAdjustDistance:" + activity.adjustDistance);

			if (ECarMapActivity.getInstance() != null) {
				ECarMapActivity.getInstance().onLocationChanged(activity.coordinateOffset.applyOffset(location));
			}
		}

	}

	@Override
	public void onGpsStatusChanged(GpsStatus gpsFixState) {
		ECarMain.logInfo("gpsStatusChanged:" + gpsFixState.toString());

		if (gpsFixState == GpsStatus.FIXED) {
			// A new fix starts counting from zero again, so the next change meets the
			// adjustDistance == 0 condition and queries a new offset.
			activity.resetAdjustDistance();
			if (activity.coordinateOffset != null) {
				activity.coordinateOffset.resetQueryTime();
			}
		}
		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().onGpsStatusChanged(gpsFixState);
		}

	}
}
