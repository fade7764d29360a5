/*
 * Writes the two interval defaults only for keys not yet present, so a value already stored
 * survives every start. The values are stored as strings, so readers must parse them.
 */
package com.synedex.tuqiang2_ak100.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Prepares the settings the app reads on a new install: the refresh intervals, in seconds, of
 * all-device monitoring and of tracking one device. Values already stored are kept.
 */
public final class DeviceInitializer {
	private Context context;

	public DeviceInitializer(Context context) {
		this.context = context;
	}

	public final void initialize() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		if (!settings.contains("pref_time_Interval")) {
			editor.putString("pref_time_Interval", "15");
		}
		if (!settings.contains("track_time_Interval")) {
			editor.putString("track_time_Interval", "10");
		}
		// commit writes synchronously, so the defaults are in place before this returns.
		editor.commit();
	}
}
