package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

final class HistoryPlayHandler extends Handler {
    private HistoryPlay history;

    HistoryPlayHandler(HistoryPlay paramHistoryPlay) {
       this.history = paramHistoryPlay;
    }

    public final void handleMessage(Message paramMessage) {
       switch (paramMessage.what) {
       case 1:
          this.history.sendData();
          break;
       }
       
       super.handleMessage(paramMessage);
    }
 }
