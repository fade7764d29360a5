package com.synedex.tuqiang2_ak100.net;

/**
 * Mutable holder of four int values named for position fields, tied to a HistoryPlay.
 */
final class TrackConfig {
	int lng;
	int lat;
	int speed;
	int dateTime;
	private HistoryPlay owner;

	TrackConfig(HistoryPlay paramHistoryPlay) {
		this.owner = paramHistoryPlay;
	}
}
