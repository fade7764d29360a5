/*
 * Application subclass kept as a process-wide singleton: the constructor stores the instance, and
 * onCreate builds the shared logger, download manager, device initializer, data manager, database
 * helper and the "SysParam" preferences. The getters hand these out and return null until onCreate
 * has run. isEnabled and ensureFlag read preferences, so they also depend on onCreate. The version
 * lookups read this package's PackageInfo and log failures through the logger.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.synedex.tuqiang2_ak100.download.DownloadManager;
import com.synedex.tuqiang2_ak100.utils.DatabaseHelper;
import com.synedex.tuqiang2_ak100.utils.DataManager;
import com.synedex.tuqiang2_ak100.utils.DeviceInitializer;
import com.synedex.tuqiang2_ak100.utils.GrowingLogger;
import com.synedex.tuqiang2_ak100.utils.LogTag;

import java.util.Date;

public class ECarApp extends Application {
	/**
	 * Set in the constructor, which the platform calls once per process before any activity is
	 * created.
	 */
	static ECarApp instance;

	public ECarApp() {
		instance = this;
	}

	public static ECarApp getInstance() {
		return instance;
	}

	private void logInfo(String msg) {
		growingLogger.logInfo(LogTag.App, msg);
	}

	private void logError(String msg) {
		growingLogger.logError(LogTag.App, msg);
	}

	private boolean enabled = false;
	private Date startTime = new Date();

	public final Date getStartTime() {
		return startTime;
	}

	public final void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * Keys never written count as enabled, because the default is true.
	 */
	public final boolean isEnabled(String key) {
		return preferences.getBoolean(key, true);
	}


	private SharedPreferences preferences;
	private TelephonyManager telephonyManager = null;
	private DownloadManager downloadManager = null;

	public final DownloadManager getDownloadManager() {
		return downloadManager;
	}

	/**
	 * Writes false only when the stored value is false or absent, so the key exists afterwards; a
	 * stored true is left unchanged, and commit writes synchronously.
	 */
	public final void ensureFlag(String key) {
		if (!preferences.getBoolean(key, false)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}
	}

	private DeviceInitializer deviceInitializer = null;

	public final DeviceInitializer getDeviceInitializer() {
		return deviceInitializer;
	}

	private DatabaseHelper database = null;

	public final DatabaseHelper getDatabase() {
		return database;
	}

	private DataManager dataManager = null;

	public final DataManager getDataManager() {
		return dataManager;
	}

	public final int getVersionCode() {
		// Stays -1 when the package lookup fails.
		int code = -1;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo("com.synedex.tuqiang2_ak100", 0);
			code = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			logError("getVerCode:" + e.getMessage());
		}
		return code;
	}

	public final String getVersionName() {
		String ver = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo("com.synedex.tuqiang2_ak100", 0);
			ver = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logError("getVerName error:" + e.getMessage());
		}
		return ver;
	}

	private GrowingLogger growingLogger;

	public final GrowingLogger getLogger() {
		return growingLogger;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The logger is created first because logInfo and logError dereference growingLogger.
		growingLogger = new GrowingLogger(this, "/sdcard/GrowingPath.log");
		logInfo("GrowingPathapp create!");
		downloadManager = new DownloadManager();
		deviceInitializer = new DeviceInitializer(this);
		// initialize runs right after construction, before the data manager and database exist.
		deviceInitializer.initialize();
		dataManager = new DataManager(this);
		database = new DatabaseHelper(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Assigned last; nothing earlier in onCreate reads preferences.
		preferences = getSharedPreferences("SysParam", Context.MODE_PRIVATE);
	}

	@Override
	public void onTerminate() {
		logInfo("onTerminate");
		super.onTerminate();
	}
}
