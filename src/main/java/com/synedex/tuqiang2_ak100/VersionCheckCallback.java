/*
 * Receives the version check answer for the group activity. It records the date of the check as
 * "yyyy-MM-dd" and the display-ad flag in preferences, then clears the register task. If the
 * answer names a new version whose APK address has no download task yet, it shows an update
 * dialog. OK starts the download through UpdateClickListener with a new DownloadNotifier, and
 * cancel uses CancelClickListener. The activity's other dialogs are dismissed afterwards.
 */
package com.synedex.tuqiang2_ak100;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.synedex.tuqiang2_ak100.download.DownloadManager;
import com.synedex.tuqiang2_ak100.net.UpdateListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求版本信息的回调函数。
 * 
 */
final class VersionCheckCallback implements UpdateListener {

	final ECarGroupActivity activity;

	VersionCheckCallback(ECarGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVersionInfo(String newVersion, String newAPKAddress, boolean displayAD) {
		long time = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		ECarGroupActivity.debugLog("regResult->newVer:" + newVersion + ", newApk:" + newAPKAddress + ", displayAD:"+ displayAD);

		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putString("RegisterDate", df.format(new Date(time)));
		editor.putBoolean("DisplayAD", displayAD);
		// commit writes synchronously, so the stored date is already readable when the
		// once-per-day register check runs next.
		editor.commit();
		// The answer has arrived: only registerDeviceOncePerDay builds the next task.
		ECarGroupActivity.clearRegisterTask(activity);

		// An empty version string means no update. The hasTask check keeps a second dialog from
		// appearing while that same APK is already downloading.
		if (!newVersion.equals("") && !DownloadManager.hasTask(newAPKAddress)) {

			final DownloadNotifier notifier = new DownloadNotifier(activity);
			new AlertDialog.Builder(activity)
				.setTitle(R.string.notic)
				.setMessage(R.string.new_version_please_download)
				.setPositiveButton(android.R.string.ok, new UpdateClickListener(this, newAPKAddress, notifier))
				.setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).show();

			/** 通知APK更新提示框已经弹出来 */
			activity.dismissDialogs();
		}

	}
	
}
