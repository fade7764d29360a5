/*
 * Counts failures of history requests: each failure raises retryCount and retries after three
 * seconds until the count passes maxRetries, while a success resets it. With maxRetries 3,
 * failures one to three retry and the fourth in a row calls onError.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class HistoryPlayCallback implements RequestCallback {
    private HistoryPlay history;

    HistoryPlayCallback(HistoryPlay history) {
       this.history = history;
    }

    public final void onFailure(ErrorType reason, String error_string) {
       Logger.log("HistoryPlay reasion=" + reason.toString() + ",error_string=" + error_string);
       history.retryCount += 1;
       if (history.retryCount > history.maxRetries) {
          history.listener.onError();
       } else {
          history.scheduleNext();
       }
       history.request = null;
    }

    public final void onSuccess(String response) {
       history.retryCount = 0;
       history.disposeData(response);
       history.request = null;
    }
 }
