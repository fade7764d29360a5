/*
 * Carries out each step of history playback for a HistoryTracker, reading and writing its fields
 * directly. A DRAWLOCATION message draws the record at currentIndex with markers and a track
 * point, may recenter the map, then posts updateTask after stepDelay ms to ask for the next step.
 * A THREADKILL message either ends playback with the last record marked, or, while newer or more
 * history is expected, checks again 500 ms later. While paused, messages only record their type.
 */
package com.synedex.tuqiang2_ak100;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;

final class TrackHandler extends Handler {
    private HistoryTracker trackPlayer;

    TrackHandler(HistoryTracker trackPlayer) {
        this.trackPlayer = trackPlayer;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The type is stored even while paused, so the tracker always holds the latest one.
        this.trackPlayer.messageType = (TrackMessageType) msg.obj;
        // When paused nothing is drawn and no next step is posted from here.
        if (!this.trackPlayer.paused) {
            switch (this.trackPlayer.messageType) {
                case DRAWLOCATION:
                    // No points, or an index outside 0..size-1, stops playback instead of reading
                    // the list.
                    if (this.trackPlayer.historyPoints == null || this.trackPlayer.currentIndex >= this.trackPlayer.historyPoints.size() || this.trackPlayer.currentIndex < 0) {
                        this.trackPlayer.stop();
                        return;
                    }
                    // Cleared first, so currentRecord stays null if the screens are gone below.
                    this.trackPlayer.currentRecord = null;
                    // lastIndex counts each step that passes the range check, including one that
                    // ends early below.
                    this.trackPlayer.lastIndex++;
                    if (ECarMain.getInstance() == null || ECarMapActivity.getInstance() == null) {
                        // Pending steps are cancelled but stop() is not called, so tracker state
                        // stays as is.
                        this.trackPlayer.updateHandler.removeCallbacks(this.trackPlayer.updateTask);
                        return;
                    }
                    this.trackPlayer.currentRecord = (HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.currentIndex);
                    // Only the first drawn record gets the start marker (true) and a recenter,
                    // since clearInitial ends that state right after.
                    if (this.trackPlayer.initial) {
                        // Coordinates become integer microdegrees, e.g. 22.5432109 × 1,000,000 →
                        // 22543210, truncated toward zero by the cast.
                        ECarMapActivity.getInstance().addHistoryMarker(true, this.trackPlayer.currentRecord, new GeoPoint((int) (this.trackPlayer.currentRecord.latitude * 1000000.0d), (int) (this.trackPlayer.currentRecord.longitude * 1000000.0d)));
                        this.trackPlayer.mapController.animateTo(new GeoPoint((int) (this.trackPlayer.currentRecord.latitude * 1000000.0d), (int) (this.trackPlayer.currentRecord.longitude * 1000000.0d)));
                    }
                    HistoryTracker.clearInitial(this.trackPlayer);
                    ECarMapActivity.getInstance().updateDeviceMarker(this.trackPlayer.currentRecord, this.trackPlayer.currentRecord.latitude, this.trackPlayer.currentRecord.longitude);
                    ECarMapActivity.getInstance().addTrackPoint(false, this.trackPlayer.currentRecord.latitude, this.trackPlayer.currentRecord.longitude);
                    // trackPoints collects every record that has been drawn, in order.
                    this.trackPlayer.trackPoints.add(this.trackPlayer.currentRecord);
                    this.trackPlayer.lastPoint = new GeoPoint((int) (this.trackPlayer.currentRecord.latitude * 1000000.0d), (int) (this.trackPlayer.currentRecord.longitude * 1000000.0d));
                    // updateStepDelay uses the new lastPoint to set stepDelay before it is read
                    // below.
                    HistoryTracker.updateStepDelay(this.trackPlayer, this.trackPlayer.lastPoint);
                    // stepDelay is the delay in ms before the next step. Above 200 ms the map also
                    // recenters on each point.
                    if (this.trackPlayer.stepDelay > 200) {
                        if (ECarMapActivity.getInstance() != null) {
                            // offsetPointUp shifts the point before centring; without the map
                            // screen the raw point is used.
                            this.trackPlayer.mapController.animateTo(ECarMapActivity.getInstance().offsetPointUp(this.trackPlayer.lastPoint));
                        } else {
                            this.trackPlayer.mapController.animateTo(this.trackPlayer.lastPoint);
                        }
                    }
                    // The next step is scheduled stepDelay ms after this one is drawn.
                    this.trackPlayer.updateHandler.postDelayed(this.trackPlayer.updateTask, this.trackPlayer.stepDelay);
                    break;
                case THREADKILL:
                    // Playback ends only when no newer history exists and hasMoreHistory is false.
                    if (!HistoryTracker.hasNewerHistory(this.trackPlayer) && !this.trackPlayer.hasMoreHistory) {
                        HistoryTracker.logHistory("stopThread");
                        // The end marker goes on the last loaded record, not on the one last
                        // drawn.
                        if (this.trackPlayer.historyPoints.size() > 0) {
                            this.trackPlayer.currentRecord = (HistoryRecord) this.trackPlayer.historyPoints.get(this.trackPlayer.historyPoints.size() - 1);
                        }
                        // Both the map screen and a record are needed to draw the end marker and
                        // move the device marker.
                        if (!(ECarMapActivity.getInstance() == null || this.trackPlayer.currentRecord == null)) {
                            ECarMapActivity.getInstance().addHistoryMarker(false, this.trackPlayer.currentRecord, new GeoPoint((int) (this.trackPlayer.currentRecord.latitude * 1000000.0d), (int) (this.trackPlayer.currentRecord.longitude * 1000000.0d)));
                            ECarMapActivity.getInstance().updateDeviceMarker(this.trackPlayer.currentRecord, this.trackPlayer.currentRecord.latitude, this.trackPlayer.currentRecord.longitude);
                        }
                        // Cleared before stop(), so no record is left current once playback has
                        // ended.
                        this.trackPlayer.currentRecord = null;
                        this.trackPlayer.stop();
                        break;
                    }
                    // more history may still arrive: check again later
                    this.trackPlayer.scheduleUpdate(500);
                    break;
                default:
                    break;
            }
            // The base handler runs only for messages handled while not paused.
            super.handleMessage(msg);
        }
    }
}
