/*
 * Receives download events for the update package and mirrors progress in a notification. On error
 * or completion the notification is removed. On completion the downloaded file is also handed to
 * the package installer through a view intent.
 */
package com.synedex.tuqiang2_ak100;

import android.os.Environment;
import android.content.Intent;
import android.net.Uri;

import com.synedex.tuqiang2_ak100.download.DownloadListener;

import java.io.File;

/**
 * 下载监听回调
 */
final class DownloadCallback implements DownloadListener {
	private UpdateClickListener updateClickListener;
	private final DownloadNotifier notifier;

	DownloadCallback(UpdateClickListener updateClickListener,
			DownloadNotifier notifier) {
		this.updateClickListener = updateClickListener;
		this.notifier = notifier;
	}

	@Override
	public final void onError() {
		this.notifier.cancelNotification();
	}

	@Override
	public final void onProgress(int progress) {
		this.notifier.showDownloadProgress(progress);
	}

	@Override
	public final void onComplete() {
		notifier.cancelNotification();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This file name and location must match the destination that UpdateClickListener gives
		// the download manager.
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Update.apk"));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The activity is reached through the update listener's owner, so that chain must still be
		// valid when the download ends.
		updateClickListener.owner.activity.startActivity(intent);
	}
}
