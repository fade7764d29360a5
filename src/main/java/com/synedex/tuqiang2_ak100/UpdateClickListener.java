/*
 * Confirm button of the upgrade dialog. It queues a download of the package at apkUrl to
 * Update.apk in external storage, with a DownloadCallback that reports progress and opens the
 * installer when finished.
 */
package com.synedex.tuqiang2_ak100;

import android.os.Environment;
import android.content.DialogInterface;

/**
 *   升级版本
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
	/**
	 * Package-visible so that DownloadCallback can reach the activity through it.
	 */
	final VersionCheckCallback owner;
	private final String apkUrl;
	private final DownloadNotifier notifier;

	UpdateClickListener(VersionCheckCallback owner, String apkUrl,
			DownloadNotifier notifier) {
		this.owner = owner;
		this.apkUrl = apkUrl;
		this.notifier = notifier;
	}

	/**
	 * 下载最新的APK
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ECarApp.instance.getDownloadManager().addDownloadFile(apkUrl, Environment.getExternalStorageDirectory() + "/Update.apk", new DownloadCallback(this, notifier));
	}
}
