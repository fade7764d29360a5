/*
 * Routes a single-device request's outcome to SingleDeviceTracker: a reply goes to handleResponse,
 * a failure goes straight to listener.onError with no retry, and either way the tracker's request
 * field is cleared afterwards.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class SingleTrackRequestCallback implements RequestCallback {
    private SingleDeviceTracker singleTrack;

    SingleTrackRequestCallback(SingleDeviceTracker singleTrack) {
       this.singleTrack = singleTrack;
    }

    // 请求失败
    public final void onFailure(ErrorType reasion, String error_string) {
       Logger.log("SingleDeviceTrack reasion=" + reasion.toString() + ",error_string=" + error_string);
       this.singleTrack.listener.onError();
       this.singleTrack.request = null;
    }

    // 请求成功
    public final void onSuccess(String response) {
       this.singleTrack.handleResponse(response);
       this.singleTrack.request = null;
    }
 }
