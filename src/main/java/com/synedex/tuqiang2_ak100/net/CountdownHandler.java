/*
 * Drives SingleDeviceTracker's polling loop. Each what=1 message lowers remaining by one. At zero
 * it fetches and resets remaining to interval; otherwise it reports onTick. It then queues the
 * next message one second later, so the loop runs until stopCountdown removes the pending message.
 */
package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
	private SingleDeviceTracker tracker;

	CountdownHandler(SingleDeviceTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) 
		{
			case 1:
				this.tracker.remaining -= 1;
				if (this.tracker.remaining <= 0) {
					this.tracker.sendData();
					this.tracker.remaining = this.tracker.interval;
				} else {
					this.tracker.listener.onTick(this.tracker.remaining);
				}
				Message next = new Message();
				next.what = 1;
				this.tracker.timer.sendMessageDelayed(next, 1000L);
		}
		super.handleMessage(msg);
	}
}
