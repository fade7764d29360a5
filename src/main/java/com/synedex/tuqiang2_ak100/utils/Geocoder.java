/*
 * Each call starts a new thread that asks the platform geocoder for one result and joins that
 * result's address lines with no separator. It then posts the text to the main looper so the
 * callback can touch views.
 */
package com.synedex.tuqiang2_ak100.utils;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.synedex.tuqiang2_ak100.ECarApp;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The fallback address lookup on the platform geocoder. It runs on its own thread and answers
 * on the main thread: the address, "" when none is found, null when the lookup fails.
 */
public final class Geocoder {
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public final void queryAddress(final double lat, final double lon, final AddressCallback callback) {
		new Thread() {
			@Override
			public void run() {
				String address = null;
				try {
					android.location.Geocoder coder = new android.location.Geocoder(ECarApp.getInstance(), Locale.getDefault());
					List<Address> list = coder.getFromLocation(lat, lon, 1);
					StringBuilder text = new StringBuilder();
					// A lookup with no match leaves the builder empty, so the callback gets ""
					// rather than null.
					if (list != null && list.size() > 0) {
						Address found = list.get(0);
						for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
							text.append(found.getAddressLine(i));
						}
					}
					address = text.toString();
				} catch (IOException | IllegalArgumentException e) {
					Logger.log("Geocoder error:" + e.getMessage());
				}
				final String result = address;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onAddress(result);
					}
				});
			}
		}.start();
	}
}
