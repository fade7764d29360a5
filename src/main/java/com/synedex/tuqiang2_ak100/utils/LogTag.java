/*
 * The constant's name becomes the logcat tag and appears in each log line.
 */
package com.synedex.tuqiang2_ak100.utils;

/**
 * The parts of the app that write to the app's log; each line carries its part's name.
 */
public enum LogTag {
	App, AnKangHome, SplashActivity, PlaybackDateActivity, ECarGroupActivity, ECarLogin, ECarMain,
	PositionSecurity, MapAdjust, ECarService, DownFile;
}
