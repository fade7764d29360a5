/*
 * Callbacks for one download: finished, failed, or whole-percent progress.
 */
package com.synedex.tuqiang2_ak100.download;

public interface DownloadListener {
	public void onComplete();
	public void onError();
	//百分比值
	public void onProgress(int progress);
}
