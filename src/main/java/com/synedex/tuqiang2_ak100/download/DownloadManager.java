/*
 * Keeps one first-in, first-out queue of download tasks and a single worker thread that works
 * through it from the head. Adding a file queues a task and starts the worker. The worker's own
 * start call ignores the request when the queue is empty or the thread was already started.
 */
package com.synedex.tuqiang2_ak100.download;

import android.os.Handler;

import com.synedex.tuqiang2_ak100.ECarApp;
import com.synedex.tuqiang2_ak100.utils.LogTag;

import java.util.LinkedList;

final public  class DownloadManager {

	/**
	 * This is static, so every manager, the handler and the worker share one queue; each new
	 * manager replaces it with an empty list.
	 */
	static LinkedList taskQueue; // 任务队列
	private DownloadThread downloadThread = null;

	Handler handler = new DownloadHandler(this);

	public static void stop() { 
		log("stop");
	}
	/**
	 * 构造函数
	 */
	public DownloadManager() {
		log("DownloadTask");
		taskQueue = new LinkedList();
	}
	public static boolean hasTask(final String url) {
		for (int i = 0; i < taskQueue.size(); ++i) {
			final DownloadTask task = (DownloadTask)taskQueue.get(i);
			if (task.getUrl().equals(url)) {
				return true;
			}
		}
		return false;
	}
	public static void log(String trace){
		ECarApp.getInstance().getLogger().write(LogTag.DownFile, trace);
	}
	public final void startDownload() {
		log("DownloadTask--start");
		if (downloadThread != null) {
			log("downThread is not null");
			// A finished Thread cannot be started again, so a terminated worker is replaced by a
			// new one.
			if (downloadThread.getState() == Thread.State.TERMINATED) {
				log("downThread is TERMINATED");
				downloadThread = null;
				downloadThread = new DownloadThread(this);
			}
		} else {
			log("downThread is null");
			downloadThread = new DownloadThread(this);
		}
		downloadThread.start();
	}

	public final void addDownloadFile(String url,String fileName, DownloadListener listener){

		log("addDownFile--url="+url+",filename="+fileName);

		DownloadTask task = new DownloadTask(url, fileName, listener);
		taskQueue.add(task);

		startDownload();
	}
}
