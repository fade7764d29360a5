/*
 * Answers connectivity questions from the active network the ConnectivityManager reports. That
 * network is read fresh on each call, so results follow network changes without any listener.
 */
package com.synedex.tuqiang2_ak100.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's data connection, from the platform's ConnectivityManager.
 */
public final class DataManager {
	private ConnectivityManager connectivityManager;

	public DataManager(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public final boolean isConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network counts as not connected, and so does one that is only connecting.
		return info != null && info.isConnected();
	}

	/** 当前网络的类型和状态，如 "WIFI CONNECTED"，没有网络时为 "NONE" */
	public final String getNetworkStatus() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return "NONE";
		}
		return info.getTypeName() + " " + info.getState();
	}
}
