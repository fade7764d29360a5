/*
 * One stored history row holding its id, position, speed and timestamp; HistoryTracker.loadHistory
 * fills these in from the history table.
 */
package com.synedex.tuqiang2_ak100;

/**
 * 历史记录
 */
public final class HistoryRecord {
	public int recordId;
	public double latitude;
	public double longitude;
	public int speed;
	public long dateTime;
	/** 历史轨迹对象 */
	private HistoryTracker tracker;

	/**
	 * 初始化历史记录轨迹
	 */
	public HistoryRecord(HistoryTracker historyTracker) {
		tracker = historyTracker;
	}
}
