package com.synedex.tuqiang2_ak100;

final class MainDelayedMessageThread extends Thread {

	private ECarMain activity;
	
	MainDelayedMessageThread(ECarMain activity) {
		this.activity = activity;
	}

	/**
	 * Calls handleMessage directly. ECarMain posts this thread to the handler as a Runnable, so the
	 * dismissal runs on the handler's looper.
	 */
	public void run() {
		super.run();
		/* 发送消息 */
		activity.handler.handleMessage(activity.handler.obtainMessage(0));
	}
}
