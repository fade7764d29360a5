/*
 * Turns a delayed message with what 1, queued by HistoryPlay.scheduleNext, into a fresh sendData
 * call.
 */
package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

final class HistoryPlayHandler extends Handler {
    private HistoryPlay history;

    HistoryPlayHandler(HistoryPlay history) {
       this.history = history;
    }

    public final void handleMessage(Message msg) {
       switch (msg.what) {
       case 1:
          this.history.sendData();
          break;
       }
       
       super.handleMessage(msg);
    }
 }
