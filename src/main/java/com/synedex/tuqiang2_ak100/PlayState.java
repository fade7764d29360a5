/*
 * Playback states of history replay; HistoryTracker.stop reports STOP to the map activity.
 */
package com.synedex.tuqiang2_ak100;

public enum PlayState {
	/** 继续（开始）回放 */
	STATR, 
	/** 暂停 */
	PAUSE, 
	/** 停止 */
	STOP,
}
