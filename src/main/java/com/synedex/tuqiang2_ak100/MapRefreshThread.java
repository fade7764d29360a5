package com.synedex.tuqiang2_ak100;

// 在后台线程中刷新监控
final class MapRefreshThread extends Thread {

	private ECarMapActivity activity;

	MapRefreshThread(ECarMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * refreshMonitor runs on the main thread: the activity posts this to its handler and never
	 * starts it.
	 */
	public void run() {
		activity.refreshMonitor();
	}
}
