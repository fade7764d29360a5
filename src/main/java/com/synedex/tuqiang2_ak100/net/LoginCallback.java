/*
 * Routes the login request's outcome to LoginManager. A failure is logged and becomes
 * listener.onError, and a reply goes to handleResponse. Either way, the manager's request
 * reference is cleared afterwards.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class LoginCallback implements RequestCallback {
	private LoginManager manager;

	LoginCallback(LoginManager loginManager) {
		this.manager = loginManager;
	}

	@Override
	public final void onFailure(ErrorType reason, String error_string) {
		Logger.log("login reasion=" + reason.toString() + ",error_string="
				+ error_string);
		this.manager.listener.onError();
		this.manager.request = null;
	}

	@Override
	public final void onSuccess(String result) {
		Logger.log("login received=" + result);
		this.manager.handleResponse(result);
		this.manager.request = null;
	}
}
