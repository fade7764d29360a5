/*
 * Routes the result of a DeviceInfo request. A failure is logged and reported through the owner's
 * listener.onError, and a success goes to disposeData. The owner's request field is cleared only
 * after that handling returns.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class DeviceInfoCallback implements RequestCallback {
	private DeviceInfo owner;

	DeviceInfoCallback(DeviceInfo owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(ErrorType reason,
			String error_string) {
		Logger.log("DeviceInfo reasion=" + reason.toString()
				+ ",error_string=" + error_string);
		this.owner.listener.onError();
		this.owner.request = null;
	}

	@Override
	public final void onSuccess(String response) {
		this.owner.disposeData(response);
		this.owner.request = null;
	}
}
