/*
 * Every start calls reset first, which stops the timers and requests of the current task and then
 * forgets it, so at most one of the three task fields is set. The paused flag survives resets. A
 * monitor started while paused makes its first request but waits for resume before it counts down
 * or refreshes. stop halts the current task but keeps it for resume, while reset forgets it.
 */
package com.synedex.tuqiang2_ak100.utils;

import com.synedex.tuqiang2_ak100.net.AllDeviceTrack;
import com.synedex.tuqiang2_ak100.net.HistoryListener;
import com.synedex.tuqiang2_ak100.net.HistoryPlay;
import com.synedex.tuqiang2_ak100.net.SingleDeviceTracker;
import com.synedex.tuqiang2_ak100.net.TrackDataListener;
import com.synedex.tuqiang2_ak100.net.TrackListener;

/**
 * The track control that runs one monitoring task at a time: one device, all devices or a
 * history query.
 */
public final class TrackControl {
	private SingleDeviceTracker singleTrack = null;
	private AllDeviceTrack allTrack = null;
	private HistoryPlay history = null;
	/** 屏幕关闭时暂停倒计时 */
	private boolean paused = false;

	/** 单车监控：立即请求，然后倒计时刷新 */
	public final void startMonitor(int deviceId, String mapType, int interval, TrackListener listener) {
		reset();
		singleTrack = new SingleDeviceTracker(deviceId, mapType, interval, listener);
		// The first request goes out at once even while paused; only the countdown waits.
		singleTrack.sendData();
		if (!paused) {
			singleTrack.startCountdown();
		}
	}

	/** 全车监控 */
	public final void startMonitor(int customId, String mapType, int interval, TrackDataListener listener) {
		reset();
		allTrack = new AllDeviceTrack(customId, mapType, interval, listener);
		allTrack.start();
		if (paused) {
			// start has already begun refreshing, so a start while paused cancels the refresh
			// afterwards.
			allTrack.cancelRefresh();
		}
	}

	public final void loadHistory(int deviceId, String mapType, long startTime, long endTime, HistoryListener listener) {
		reset();
		history = new HistoryPlay(deviceId, mapType, startTime, endTime, listener);
		history.start();
	}

	public final void stopTimer() {
		if (singleTrack != null) {
			singleTrack.stopCountdown();
		}
		if (allTrack != null) {
			allTrack.cancelRefresh();
		}
	}

	public final void cancelRequest() {
		if (singleTrack != null) {
			singleTrack.cancelRequest();
		}
		if (allTrack != null) {
			allTrack.stop();
		}
		if (history != null) {
			history.stop();
		}
	}

	/** 放弃当前任务 */
	public final void reset() {
		stop();
		singleTrack = null;
		allTrack = null;
		history = null;
	}

	public final void stop() {
		stopTimer();
		cancelRequest();
	}

	/** 屏幕关闭 */
	public final void pause() {
		paused = true;
		stopTimer();
	}

	/** 屏幕点亮：两秒后刷新，然后照常倒计时 */
	public final void resume() {
		// A resume without a pause does nothing, so a running countdown is not restarted.
		if (!paused) {
			return;
		}
		paused = false;
		if (singleTrack != null) {
			singleTrack.startCountdown();
			// Capping follows startCountdown so that it applies to the countdown just started.
			singleTrack.capRemaining();
		}
		if (allTrack != null) {
			allTrack.start();
		}
	}
}
