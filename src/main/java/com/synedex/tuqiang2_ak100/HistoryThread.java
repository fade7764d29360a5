/*
 * Background task that resumes history monitoring for the selected device. The new span starts one
 * second after the last received track point's timestamp and ends at the playback end time.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.GpsPoint;

final class HistoryThread extends Thread {
	private ECarMapActivity activity;

	HistoryThread(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Nothing is requested before any track list has been received.
		if (activity.historyTrackList != null) {
			ECarMain.getInstance().restartHistoryMonitor(
					ECarMapActivity.getInstance().getSelectedDeviceId(),
					ECarMain.getInstance().getMapType(),
					((GpsPoint) activity.historyTrackList.get(
							activity.historyTrackList.size() - 1)).timestamp + 1000L,
					PlaybackDateActivity.getInstance().getEndMillis());
		}
	}
}
