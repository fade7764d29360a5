package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

final class RegisterHandler extends Handler {
	private RegisterManager owner;

	RegisterHandler(RegisterManager paramRegisterManager) {
		this.owner = paramRegisterManager;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) 
		{
			case 1:
				this.owner.cancelRetry();
				this.owner.sendData();
		}
		super.handleMessage(paramMessage);
	}
}
