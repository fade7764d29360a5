package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
	private SingleDeviceTracker tracker;

	CountdownHandler(SingleDeviceTracker paramSingleDeviceTracker) {
		this.tracker = paramSingleDeviceTracker;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) 
		{
			case 1:
				this.tracker.remaining -= 1;
				if (this.tracker.remaining <= 0) {
					this.tracker.sendData();
					this.tracker.remaining = this.tracker.interval;
				} else {
					this.tracker.listener.onTick(this.tracker.remaining);
				}
				Message localMessage = new Message();
				localMessage.what = 1;
				this.tracker.timer.sendMessageDelayed(localMessage, 1000L);
		}
		super.handleMessage(paramMessage);
	}
}
