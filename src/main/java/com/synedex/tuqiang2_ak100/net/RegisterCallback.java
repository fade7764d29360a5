package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class RegisterCallback implements RequestCallback {
	private RegisterManager owner;

	RegisterCallback(RegisterManager paramRegisterManager) {
		this.owner = paramRegisterManager;
	}

	@Override
	public final void onFailure(ErrorType paramErrorType,
			String paramString) {
		Logger.log("Register reasion=" + paramErrorType.toString()
				+ ",error_string=" + paramString);
		this.owner.scheduleRetry();
		this.owner.request = null;
	}

	@Override
	public final void onSuccess(String paramString) {
		this.owner.handleResponse(paramString);
		this.owner.request = null;
	}
}
