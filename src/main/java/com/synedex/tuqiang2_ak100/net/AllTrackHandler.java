package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

final class AllTrackHandler extends Handler {
    private AllDeviceTrack track;

    AllTrackHandler(AllDeviceTrack paramAllDeviceTrack) {
       this.track = paramAllDeviceTrack;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
       switch (paramMessage.what) {
       case 1:
             this.track.remainingSeconds -= 1;
             if (this.track.remainingSeconds <= 0) {
                this.track.sendData();
                this.track.remainingSeconds = this.track.refreshInterval;
             } else {
                this.track.listener.onProgress(this.track.remainingSeconds);
             }
             Message localMessage = new Message();
             localMessage.what = 1;
             this.track.handler.sendMessageDelayed(localMessage, 1000L);
          break;
       }
       
       super.handleMessage(paramMessage);
    }
 }
