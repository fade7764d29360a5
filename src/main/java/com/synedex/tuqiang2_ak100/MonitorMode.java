/*
 * Monitoring modes; the device list click listener only acts in the all and stop-all modes.
 */
package com.synedex.tuqiang2_ak100;

public enum MonitorMode {
	SingleMonitorMode,
	/** 历史轨迹回访 */
	HistoryMonitorMode,
	/** 全部监控 */
	AllMonitorMode,
	/** 停止单点监控 */
	StopSingleMonitory,
	/** 停止监视模式 */
	StopAllMonitorMode,
}
