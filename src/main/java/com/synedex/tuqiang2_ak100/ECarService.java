/*
 * Background service that reacts to network changes, which ECarServiceReceiver sends to it as
 * action strings through startWithAction. On connect, it runs the daily device registration,
 * starts registerTask if one exists and restarts downloads. On disconnect, it stops downloads,
 * stops monitoring in ECarMain, notifies the map activity and shows the group activity's network
 * dialog. Every action is ignored until ECarGroupActivity has an instance, and binding is not
 * supported, so startService is the only way in.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.synedex.tuqiang2_ak100.download.DownloadManager;
import com.synedex.tuqiang2_ak100.utils.DataManager;
import com.synedex.tuqiang2_ak100.utils.LogTag;

public class ECarService extends Service {
	private ECarApp app;
	private DataManager networkHelper = null;

	/**
	 * The explicit class sends the action to this service only, and onStartCommand chooses its
	 * branch by this action string.
	 */
	public static void startWithAction(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setClass(context, ECarService.class);
		context.startService(intent);
	}

	private static void logLifecycle(String message) {
		ECarApp.instance.getLogger().info(LogTag.ECarService,
				message);
	}

	private static void logMessage(String msgStr) {
		ECarApp.instance.getLogger()
				.warn(LogTag.ECarService, msgStr);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so callers must use startService, as startWithAction
		// does.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logLifecycle("onCreate");
		app = (ECarApp) getApplication();
		// Takes the shared DataManager from the application object, so the service and the rest of
		// the app use one network helper.
		networkHelper = app.getDataManager();
	}

	@Override
	public void onDestroy() {
		logMessage("ECarService destroy!");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("ECarService", "intent=" + intent);

		// The system can pass a null intent when it restarts the service, and in that case there
		// is no action to handle.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// Both branches call into the group activity, so any action that arrives before it exists
		// is dropped.
		if (ECarGroupActivity.getInstance() == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		String action = intent.getAction();
		logMessage("action=" + action);

		if (action.equals("intent.extra.ecar.network.connected")) {
			ECarGroupActivity.getInstance().registerDeviceOncePerDay();
			if (ECarGroupActivity.getInstance().registerTask != null) {
				ECarGroupActivity.getInstance().registerTask.start();
			}
			ECarApp.instance.getDownloadManager().startDownload();
			logLifecycle("ECar_NETWORK_CONNECTED.....--zk");
			if (ECarMapActivity.getInstance() != null) {
				Log.e("ECarService", "onRefresh");
			}
		}  else if (action.equals("intent.extra.ecar.network.disconnected")) {
			logLifecycle("ECar_NETWORK_DISCONNECTED!-zk");
			// Downloads are stopped first, before each screen is told about the lost connection.
			DownloadManager.stop();
			if(ECarMain.getInstance()!=null){
				Log.e("ECarService", "stopMonitor");
				ECarMain.getInstance().stopMonitoring();
			}
			else{
				Log.e("ECarService", "not stopMonitor");
			}
			if (ECarMapActivity.getInstance() != null) {
				Log.e("ECarService", " NetworkDisConnection");
				ECarMapActivity.getInstance().onNetworkDisconnected();
			} else {
				Log.e("ECarService", "not NetworkDisConnection");
			}

			if (ECarGroupActivity.getInstance() != null) {
				Log.e("ECarService", " NetworkDisConnection1");
				ECarGroupActivity.getInstance().showNetworkDialog();
			} else {
				Log.e("ECarService", "Network is connected");
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
