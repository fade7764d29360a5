/*
 * Finds the next history record worth drawing and reports it to the tracker's updateHandler as a
 * Message whose obj is a TrackMessageType. Records are turned into map coordinates in place as
 * currentIndex passes them, and passed-over ones are only added to the track line. Index i is
 * usable while i+1 ≤ historyCount: with historyCount 3 and currentIndex 1, a run moves to 2 and
 * sends DRAWLOCATION, and the next run reaches 3 and sends THREADKILL. The thread only chooses the
 * message; TrackHandler does the drawing and schedules the next run.
 */
package com.synedex.tuqiang2_ak100;

import android.os.Message;

import com.baidu.mapapi.GeoPoint;

final class TrackThread extends Thread {
    private HistoryTracker trackPlayer;

    TrackThread(HistoryTracker trackPlayer) {
        this.trackPlayer = trackPlayer;
    }

    @Override
    public final void run() {
        // Counts records passed over in one run, for the refresh after 500.
        int skipped;
        boolean searching = true;
        // The thread was built without a Runnable, so super.run() does nothing here.
        super.run();
        // A scheduled step first loads the next rows from the history table.
        if (this.trackPlayer.scheduled) {
            HistoryTracker.loadHistory(this.trackPlayer);
        }
        // While paused no message is sent and pending steps are left alone.
        if (!this.trackPlayer.paused) {
            if (this.trackPlayer.historyPoints != null) {
                // A fresh Message is built for each run and sent at most once.
                this.trackPlayer.message = new Message();
                // If the current lastPoint already needs drawing, the run advances one record and
                // skips the search loop.
                if (this.trackPlayer.shouldUpdatePoint(this.trackPlayer.lastPoint)) {
                    skipped = 0;
                    this.trackPlayer.currentIndex++;
                    // Reaching the end, or having no records, sends THREADKILL at once.
                    if (this.trackPlayer.currentIndex + 1 > this.trackPlayer.historyCount || this.trackPlayer.historyCount <= 0) {
                        this.trackPlayer.message.obj = TrackMessageType.THREADKILL;
                        this.trackPlayer.updateHandler.sendMessage(this.trackPlayer.message);
                        return;
                    }
                    // convertCoordinate's result holds longitude at index 0 and latitude at index
                    // 1; a null result keeps the stored coordinates.
                    double[] mapXY = ECarMain.getInstance().convertCoordinate(((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).latitude, ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).longitude);
                    if (mapXY != null) {
                        ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).latitude = mapXY[1];
                        ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).longitude = mapXY[0];
                    }
                    searching = false;
                } else {
                    // searching stays true, so the loop below looks for the next record to draw.
                    skipped = 0;
                }
                // skip points until one needs drawing, refreshing the marker every 500 skipped points
                while (searching) {
                    this.trackPlayer.currentIndex++;
                    if (this.trackPlayer.currentIndex + 1 > this.trackPlayer.historyCount || this.trackPlayer.historyCount <= 0) {
                        this.trackPlayer.message.obj = TrackMessageType.THREADKILL;
                        this.trackPlayer.updateHandler.sendMessage(this.trackPlayer.message);
                        return;
                    }
                    double[] mapXY = ECarMain.getInstance().convertCoordinate(((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).latitude, ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).longitude);
                    if (mapXY != null) {
                        ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).latitude = mapXY[1];
                        ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).longitude = mapXY[0];
                    }
                    // lastPoint uses the converted coordinates in microdegrees, so
                    // shouldUpdatePoint judges map positions.
                    this.trackPlayer.lastPoint = new GeoPoint((int) (((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).latitude * 1000000.0d), (int) (((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).longitude * 1000000.0d));
                    int nextSkipped = skipped + 1;
                    // The counter reaches 501 before the marker refresh, which ends the step like
                    // every other message sent here; the points before it are only added to the
                    // track line.
                    if (nextSkipped > 500) {
                        ECarMapActivity.getInstance().updateDeviceMarker((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex), ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).latitude, ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).longitude);
                        this.trackPlayer.message.obj = TrackMessageType.DRAWLOCATION;
                        this.trackPlayer.updateHandler.sendMessage(this.trackPlayer.message);
                        return;
                    } else {
                        // A passed-over record adds a track segment but no marker.
                        ECarMapActivity.getInstance().addTrackPoint(false, ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).latitude, ((HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex)).longitude);
                    }
                    // Both branches count the record; only a record that needs drawing ends the
                    // search.
                    if (!this.trackPlayer.shouldUpdatePoint(this.trackPlayer.lastPoint)) {
                        skipped = nextSkipped;
                    } else {
                        skipped = nextSkipped;
                        searching = false;
                    }
                    // lastPoint is null after each pass; TrackHandler sets it again when it draws
                    // the chosen record.
                    this.trackPlayer.lastPoint = null;
                }
                // The final range check picks DRAWLOCATION for a usable index and THREADKILL
                // otherwise.
                if (this.trackPlayer.currentIndex + 1 <= this.trackPlayer.historyCount && this.trackPlayer.historyCount > 0) {
                    this.trackPlayer.message.obj = TrackMessageType.DRAWLOCATION;
                    this.trackPlayer.updateHandler.sendMessage(this.trackPlayer.message);
                    return;
                } else {
                    this.trackPlayer.message.obj = TrackMessageType.THREADKILL;
                    this.trackPlayer.updateHandler.sendMessage(this.trackPlayer.message);
                    return;
                }
            }
            // With no history list, pending steps are cancelled and no message is sent, so the end
            // marker is never drawn.
            this.trackPlayer.updateHandler.removeCallbacks(this.trackPlayer.updateTask);
        }
    }
}
