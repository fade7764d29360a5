/*
 * Handles map messages on the main thread. Message 1 redraws the map, message 2 reopens the popup
 * for the marker at focusIndex, and message 3 refreshes the group list adapter. Nothing runs once
 * the activity's messageHandler is null.
 */
package com.synedex.tuqiang2_ak100;

import android.os.Handler;
import android.os.Message;

// 更新地图
final class MapMessageHandler extends Handler {

	private ECarMapActivity activity;

	MapMessageHandler(ECarMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null messageHandler makes every message a no-op here, including the call to the base
		// handler.
		if (activity.messageHandler == null) {
			return;
		}
		switch (msg.what) {
		// 地图刷新
		case 1:
			activity.mapView.invalidate();
			break;
		// 弹出框
		case 2:
			ECarMapActivity.logDebug("show!!!");
			activity.refreshFocus(activity.focusIndex);
			// Focus is set after refreshFocus, so the overlay's focus listener fires for the item
			// at the same focusIndex.
			activity.deviceOverlay.setFocus(activity.deviceOverlay.getItem(activity.focusIndex));
			break;
			
		// 刷新源数据
		case 3:
			if (ECarGroupActivity.getInstance() != null) {
				ECarGroupActivity.getInstance().refreshAdapter();
			}
			break;
		}
		super.handleMessage(msg);
	}
	
}
