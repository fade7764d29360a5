/*
 * startListening registers a location listener and a GNSS callback on the main looper, resets the
 * distance and the last fix, and reports SEARCHING or DISABLED. From then on each fix adds to the
 * distance and reports FIXED. A status is passed to the listener only when it differs from the
 * last one. stopListening removes both registrations and the listener; release also drops the
 * LocationManager and the last fix.
 */
package com.synedex.tuqiang2_ak100.utils;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The phone's GPS on the platform LocationManager: fixes, the distance moved since listening
 * started, the satellite updates and the fix state, all reported on the main thread.
 */
public final class GpsManager {
	private LocationManager locationManager;
	private GpsListener listener = null;
	private GpsStatus status = null;
	private Location lastLocation = null;
	private float distance = 0;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setStatus(GpsStatus.FIXED);
			// The first fix after a start counts 0 m. Later fixes add the straight-line metres
			// from the previous fix, so fixes 3 m and then 4 m apart give a distance of 7.
			float moved = lastLocation == null ? 0 : lastLocation.distanceTo(location);
			boolean changed = lastLocation == null || moved > 0;
			distance += moved;
			lastLocation = location;
			if (listener != null) {
				listener.onLocationInfoChanged(location, distance, changed);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			setStatus(GpsStatus.SEARCHING);
		}

		@Override
		public void onProviderDisabled(String provider) {
			setStatus(GpsStatus.DISABLED);
		}
	};

	private GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
		@Override
		public void onFirstFix(int ttffMillis) {
			setStatus(GpsStatus.FIXED);
		}

		@Override
		public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
			if (listener != null) {
				listener.onSatelliteInfoChanged();
			}
		}
	};

	public GpsManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void setStatus(GpsStatus newStatus) {
		// Repeated events with the same status, such as every fix reporting FIXED, reach the
		// listener only once.
		if (status != newStatus) {
			status = newStatus;
			if (listener != null) {
				listener.onGpsStatusChanged(newStatus);
			}
		}
	}

	public final boolean hasGpsDevice() {
		return locationManager != null && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}

	public final boolean isGpsEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Returns 0 when listening started, -3 when the GPS cannot be listened to.
	 */
	public final int startListening(GpsListener gpsListener) {
		try {
			// Asks for a GPS fix every second with no minimum movement, delivered on the main
			// looper.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener, Looper.getMainLooper());
			locationManager.registerGnssStatusCallback(gnssCallback, new Handler(Looper.getMainLooper()));
		} catch (SecurityException | IllegalArgumentException e) {
			Logger.log("GpsManager startListening error:" + e.getMessage());
			return -3;
		}
		// Set only after both registrations succeed, so a failed start reports nothing to the new
		// listener.
		listener = gpsListener;
		lastLocation = null;
		distance = 0;
		setStatus(isGpsEnabled() ? GpsStatus.SEARCHING : GpsStatus.DISABLED);
		return 0;
	}

	public final void stopListening() {
		listener = null;
		// Clearing status makes the next start report its first status even if it equals the last
		// one.
		status = null;
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.unregisterGnssStatusCallback(gnssCallback);
		}
	}

	public final void release() {
		stopListening();
		locationManager = null;
		lastLocation = null;
	}
}
