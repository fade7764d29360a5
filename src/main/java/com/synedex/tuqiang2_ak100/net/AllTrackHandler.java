/*
 * Drives AllDeviceTrack's one-second countdown: each message with what 1 lowers remainingSeconds,
 * triggers a refresh at zero and reposts itself one second later.
 */
package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.os.Message;

final class AllTrackHandler extends Handler {
    private AllDeviceTrack track;

    AllTrackHandler(AllDeviceTrack track) {
       this.track = track;
    }

    @Override
    public final void handleMessage(Message msg) {
       switch (msg.what) {
       case 1:
             this.track.remainingSeconds -= 1;
             // At zero it refreshes and resets the count instead of reporting progress, so
             // onProgress never receives 0.
             if (this.track.remainingSeconds <= 0) {
                this.track.sendData();
                this.track.remainingSeconds = this.track.refreshInterval;
             } else {
                this.track.listener.onProgress(this.track.remainingSeconds);
             }
             Message next = new Message();
             next.what = 1;
             this.track.handler.sendMessageDelayed(next, 1000L);
          break;
       }
       
       super.handleMessage(msg);
    }
 }
