/*
 * Relays the all-device monitoring task's callbacks to the map and group pages, each only while
 * that page is live. A progress value updates the map's countdown, and a value of zero or below
 * also stops monitoring through ECarMain. A result goes to both pages, and a null or empty one
 * also shows the no-device notice.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.TrackDataListener;

import java.util.LinkedList;

final class AllMonitorCallback implements TrackDataListener {
	private ECarMain mainActivity;

	AllMonitorCallback(ECarMain main) {
		mainActivity = main;
	}

	@Override
	public final void onError() {
		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().showErrorDialog();
		}
	}

	@Override
	public final void onProgress(int progress) {
		if (progress > 0) {
			if (ECarMapActivity.getInstance() != null) {
				ECarMapActivity.getInstance().setTimerText(progress);
			}
		} else {
			if (ECarMapActivity.getInstance() != null) {
				ECarMapActivity.getInstance().setTimerText(progress);
			}
			mainActivity.stopMonitoring();
		}
	}

	@Override
	public final void onResult(LinkedList trackDataList) {
		// This branch does not return, so a null or empty list is still passed on to both pages.
		if (trackDataList == null || trackDataList.size() <= 0) {
			mainActivity.showNoDeviceInfo();
		}

		if (ECarGroupActivity.getInstance() != null) {
			ECarGroupActivity.getInstance().setDeviceList(trackDataList);
		}

		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().startAllDeviceTracks(trackDataList);
		}
	}
}
