/*
 * Holds the progress of one download as the worker thread updates it, and passes each event on to
 * its listener.
 */
package com.synedex.tuqiang2_ak100.download;

final public class DownloadTask {

	private String url; // 下载接口地址
	/**
	 * Zero or less means the length is unknown; the worker then fetches it before reading.
	 */
	private int totalSize; // 总长度
	private String fileName; // 文件名
	/**
	 * Byte offset for resuming, used both as the start of the Range request and as the file seek
	 * position.
	 */
	private int downloaded; // 已下载

	private int state; // 0:未下载， 1：正在下载、 2：下载出错、 3：下载完成
	/**
	 * Fixed at 5 here; once retryCount reaches it, the worker sends a final error and the handler
	 * drops the task.
	 */
	private int maxRetry; // 最大重复次数
	private int retryCount; // 重复下载的次数
	private DownloadListener listener; // 下载的回调监听

	public DownloadTask(String url, String fileName, DownloadListener listener) {
		this.url = url;
		this.fileName = fileName;

		this.listener = listener;

		this.totalSize = 0;
		this.downloaded = 0;
		this.state = 0;
		this.maxRetry = 5;
		this.retryCount = 0;
	}

	final public void notifyError() {
		listener.onError();
	}
	final public void notifyProgress(int progress) {
		listener.onProgress(progress);
	} 
	final public void notifyComplete() {
		listener.onComplete();
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public final String getUrl() {
		return url;
	}
	public final void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	public final String getFileName() {
		return fileName;
	}
	public final void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
	public final int getMaxRetry() {
		return maxRetry;
	}
	public final void setState(int state) {
		this.state = state;
	}
	public final int getRetryCount() {
		return retryCount;
	}
	public final int getTotalSize() {
		return totalSize;
	}
	public final int getDownloaded() {
		return downloaded;
	}
	
	public final int getState() {
		return state;
	}
}
