/*
 * Applies the activity's zoomLevel to the map controller when it receives message 0. No other
 * message value has any effect here.
 */
package com.synedex.tuqiang2_ak100;

import android.os.Handler;
import android.os.Message;

// 地图缩放
final class MapZoomHandler extends Handler {

	private ECarMapActivity activity;

	MapZoomHandler(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if(activity.mapController != null){
				activity.mapController.setZoom(activity.zoomLevel);
			}
			// The level is logged even when there is no controller yet and no zoom was applied.
			ECarMapActivity.logInfo("level=" + activity.zoomLevel);
			break;
		}
	}

}
