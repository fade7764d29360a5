/*
 * Handler tied to the map activity; every incoming message goes straight to the base Handler, with
 * no handling of its own.
 */
package com.synedex.tuqiang2_ak100;

import android.os.Handler;
import android.os.Message;

/**
 *  Activity 消息处理
 */
final class ActivityHandler extends Handler {
	private ECarMapActivity activity;

	ActivityHandler(ECarMapActivity ecarMapActivity) {
		activity = ecarMapActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
	}
}
