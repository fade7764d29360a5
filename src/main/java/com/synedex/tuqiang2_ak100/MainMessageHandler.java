package com.synedex.tuqiang2_ak100;

import android.os.Handler;
import android.os.Message;

final class MainMessageHandler extends Handler {

	private ECarMain activity;
	
	MainMessageHandler(ECarMain activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// Message 0 closes the popup menu only if it exists. Every message still reaches the
		// base handler.
		if (message.what == 0 && activity.popupWindow != null) {
			activity.popupWindow.dismiss();
			activity.clearPopupWindow();
		}
		super.handleMessage(message);
	}
}
