/*
 * Routes the outcome of an all-devices request into AllDeviceTrack, either to disposeData or
 * straight to listener.onError, then clears track.request so cancelRequest ignores the finished
 * task.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class AllTrackCallback implements RequestCallback {
	private AllDeviceTrack track;

	AllTrackCallback(AllDeviceTrack tracks) {
		this.track = tracks;
	}

	@Override
	public final void onFailure(ErrorType reason, String error_string) {
		Logger.log("AllDeviceTrack reasion=" + reason.toString() + ",error_string=" + error_string);
		track.listener.onError();
		track.request = null;
	}

	@Override
	public final void onSuccess(String response) {
		track.disposeData(response);
		track.request = null;
	}
}
