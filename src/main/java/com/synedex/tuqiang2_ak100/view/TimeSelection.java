/*
 * Keeps the four values in one array in picker order. getTimes hands out that array itself, so a
 * change a caller makes to it shows in later reads.
 */
package com.synedex.tuqiang2_ak100.view;

/**
 * A start and an end time of day, as TimeRangeDialog gives them.
 */
public class TimeSelection {
	private final int[] times;

	public TimeSelection(int startHour, int startMinute, int endHour, int endMinute) {
		times = new int[] { startHour, startMinute, endHour, endMinute };
	}

	/** Start hour, start minute, end hour, end minute. */
	public final int[] getTimes() {
		return times;
	}

	/** For example "08:00-18:30". */
	public final String getRangeText() {
		return String.format("%02d:%02d - %02d:%02d", times[0], times[1], times[2], times[3]);
	}
}
