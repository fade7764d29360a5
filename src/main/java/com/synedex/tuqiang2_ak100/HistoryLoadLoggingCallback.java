/*
 * Receives history-track results, logs each one through ECarMain.logMessage and passes it on. An
 * error opens the map screen's error dialog; data refreshes the group list and is loaded on the
 * map, each only when that screen has an instance.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.HistoryListener;

import java.util.LinkedList;

final class HistoryLoadLoggingCallback implements HistoryListener {
    private ECarMain mainActivity;

    HistoryLoadLoggingCallback(ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onError() {
        ECarMain.logMessage("StartPlayHistory error");
        if (ECarMapActivity.getInstance() != null) {
            ECarMapActivity.getInstance().showErrorDialog();
        }
    }

    @Override
    public final void onData(LinkedList points, boolean more) {
        // A null list is logged with size 0, so the message itself cannot fail on null.
        ECarMain.logMessage("HistoryDataList=" + points + "HistoryDataList.size()=" + (points != null ? points.size() : 0) + " bHaveData=" + more);
        // A null or empty list shows the no-device notice but does not stop the refresh and track
        // load below.
        if (points == null || points.size() <= 0) {
            this.mainActivity.showNoDeviceInfo();
        }
        if (ECarGroupActivity.getInstance() != null) {
            ECarGroupActivity.getInstance().refreshAdapter();
        }
        if (ECarMapActivity.getInstance() != null) {
            ECarMapActivity.getInstance().loadHistoryTrack(points, more);
        }
    }
}
