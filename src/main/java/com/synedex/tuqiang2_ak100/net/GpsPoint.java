/*
 * Plain mutable holder for one position sample's coordinates, speed and timestamp, bound to a
 * HistoryPlay.
 */
package com.synedex.tuqiang2_ak100.net;

public final class GpsPoint {
	public double latitude;
	public double longitude;
	public int speed;
	public long timestamp;
	private HistoryPlay owner;

	public GpsPoint(HistoryPlay paramHistoryPlay) {
		this.owner = paramHistoryPlay;
	}
}
