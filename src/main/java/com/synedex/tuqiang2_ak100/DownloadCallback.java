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
	private UpdateClickListener dialog;
	private final DownloadNotifier downloadCallback;

	DownloadCallback(UpdateClickListener updateClickListener,
			DownloadNotifier downloadCallback2) {
		this.dialog = updateClickListener;
		this.downloadCallback = downloadCallback2;
	}

	@Override
	public final void onError() {
		this.downloadCallback.cancelNotification();
	}

	@Override
	public final void onProgress(int progress) {
		this.downloadCallback.showDownloadProgress(progress);
	}

	@Override
	public final void onComplete() {
		downloadCallback.cancelNotification();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Update.apk"));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		dialog.owner.activity.startActivity(intent);
	}
}
