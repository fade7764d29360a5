/*
 * Routes the registration outcome to RegisterManager. A failed request is logged and queues a
 * delayed retry, and a reply goes to handleResponse. The manager's request field is cleared after
 * either.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class RegisterCallback implements RequestCallback {
	private RegisterManager owner;

	RegisterCallback(RegisterManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(ErrorType reason,
			String error_string) {
		Logger.log("Register reasion=" + reason.toString()
				+ ",error_string=" + error_string);
		this.owner.scheduleRetry();
		this.owner.request = null;
	}

	@Override
	public final void onSuccess(String response) {
		this.owner.handleResponse(response);
		this.owner.request = null;
	}
}
