/*
 * Passes history-track results on to the screens without logging: errors go to the map screen's
 * error dialog, data refreshes the group list and is loaded as a track on the map, each only while
 * that screen has an instance.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.HistoryListener;

import java.util.LinkedList;

final class HistoryRefreshCallback implements HistoryListener {
    private ECarMain mainActivity;

    HistoryRefreshCallback(ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onError() {
        // Only the map screen hears of the error; ECarMain and the group list are not told.
        if (ECarMapActivity.getInstance() != null) {
            ECarMapActivity.getInstance().showErrorDialog();
        }
    }

    /**
     * A null or empty list still reaches loadHistoryTrack after showNoDeviceInfo.
     */
    @Override
    public final void onData(LinkedList points, boolean more) {
        if (points == null || points.size() <= 0) {
            this.mainActivity.showNoDeviceInfo();
        }
        // The group list is refreshed for every result, empty or not.
        if (ECarGroupActivity.getInstance() != null) {
            ECarGroupActivity.getInstance().refreshAdapter();
        }
        if (ECarMapActivity.getInstance() != null) {
            ECarMapActivity.getInstance().loadHistoryTrack(points, more);
        }
    }
}
