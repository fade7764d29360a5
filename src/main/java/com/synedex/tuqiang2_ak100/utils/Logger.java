/*
 * Writes debug messages to logcat under the ECarNet tag, not to GrowingLogger.
 */
package com.synedex.tuqiang2_ak100.utils;

import android.util.Log;

/**
 * The net tasks' log line.
 */
public final class Logger {
	public static void log(String msg) {
		Log.d("ECarNet", msg);
	}
}
