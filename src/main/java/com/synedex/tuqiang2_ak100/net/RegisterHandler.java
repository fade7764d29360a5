/*
 * Handler that, on a what=1 message queued by RegisterManager.scheduleRetry, removes any other
 * pending retry and sends the registration again.
 */
package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

final class RegisterHandler extends Handler {
	private RegisterManager owner;

	RegisterHandler(RegisterManager owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) 
		{
			case 1:
				this.owner.cancelRetry();
				this.owner.sendData();
		}
		super.handleMessage(msg);
	}
}
