/*
 * Listens for system broadcasts and turns connectivity changes into connected or disconnected
 * actions for ECarService. For each connectivity broadcast it reads the current state through a
 * new DataManager. When the network is up and the map activity exists, it also refreshes the map
 * monitor before the service is started. Wi-Fi state and media events are only logged.
 */
package com.synedex.tuqiang2_ak100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.synedex.tuqiang2_ak100.utils.DataManager;
import com.synedex.tuqiang2_ak100.utils.LogTag;

public class ECarServiceReceiver extends BroadcastReceiver {

	private static void logEvent(String message) {
		ECarApp.instance.getLogger().info(LogTag.ECarService,
				message);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			logEvent("WIFI_STATE_CHANGED_ACTION");
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// A new DataManager is built for each broadcast, so the state checked here is the one
			// at the moment of the broadcast.
			DataManager network = new DataManager(context);
			if (network.isConnected()) {
				// The monitor refresh runs here, in the receiver, before the service handles the
				// connected action.
				if(ECarMapActivity.getInstance() != null)
					ECarMapActivity.getInstance().refreshMonitor();
				logEvent("Network is connected,NetWorkStatus:" + network.getNetworkStatus());
				ECarService.startWithAction(context, "intent.extra.ecar.network.connected");
			} else {
				logEvent("Network is disconnect,NetWorkStatus:" + network.getNetworkStatus());
				ECarService.startWithAction(context, "intent.extra.ecar.network.disconnected");
			}
		} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			logEvent("ACTION_MEDIA_EJECT");
		} else if (action.equals(Intent.ACTION_MEDIA_SHARED)) {
			logEvent("ACTION_MEDIA_SHARED");
		} else if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
			logEvent("ACTION_MEDIA_REMOVED");
		}
	}
}
