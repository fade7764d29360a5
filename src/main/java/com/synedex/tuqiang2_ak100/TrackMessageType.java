/*
 * Values carried in Message.obj from TrackThread to TrackHandler: draw the record at currentIndex,
 * or end or recheck playback.
 */
package com.synedex.tuqiang2_ak100;

public enum TrackMessageType {
    DRAWLOCATION,
    THREADKILL
}
