/*
 * Every log method funnels into append. append writes to logcat, adds a timestamped line to a
 * bounded in-memory list, and appends the same line to the file; getText joins the kept lines for
 * display. The constructor picks the file once by test-opening it, and the first failed write
 * drops the file for good, so later lines go only to memory and logcat. append and getText share
 * the list under the object's lock.
 */
package com.synedex.tuqiang2_ak100.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat, is appended to the log file and is kept (the newest
 * MAX_LINES) for LogActivity. When the given path cannot be written, the file of the same name in
 * the app's files folder is used; when neither can, the lines are only kept in memory.
 */
public final class GrowingLogger {
	private static final int MAX_LINES = 1000;
	private File file;
	private LinkedList lines = new LinkedList();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public GrowingLogger(Context context, String path) {
		file = new File(path);
		if (!canAppend(file)) {
			file = new File(context.getFilesDir(), file.getName());
			if (!canAppend(file)) {
				file = null;
			}
		}
	}

	private static boolean canAppend(File target) {
		try {
			// Opening in append mode creates a missing file but never truncates an existing log.
			new FileWriter(target, true).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private synchronized void append(int priority, String level, LogTag tag, String msg) {
		Log.println(priority, tag.toString(), String.valueOf(msg));
		String line = format.format(new Date()) + " " + level + "/" + tag + ": " + msg;
		lines.add(line);
		// Keeps at most MAX_LINES: the 1001st line pushes out the oldest.
		if (lines.size() > MAX_LINES) {
			lines.removeFirst();
		}
		if (file != null) {
			try {
				// The file is reopened and closed for every line, so each line is handed to the
				// file system before append returns.
				FileWriter writer = new FileWriter(file, true);
				writer.write(line + "\n");
				writer.close();
			} catch (IOException e) {
				file = null;
			}
		}
	}

	/** 日志文本，每行一条 */
	public synchronized String getText() {
		StringBuilder text = new StringBuilder();
		for (Object line : lines) {
			text.append(line).append('\n');
		}
		return text.toString();
	}

	/**
	 * Several methods share a level: info and logInfo write I, warn writes W, logError and record
	 * write E, and debug, log and write write D.
	 */
	public void info(LogTag tag, String msg) {
		append(Log.INFO, "I", tag, msg);
	}

	public void logInfo(LogTag tag, String msg) {
		append(Log.INFO, "I", tag, msg);
	}

	public void warn(LogTag tag, String msg) {
		append(Log.WARN, "W", tag, msg);
	}

	public void logError(LogTag tag, String msg) {
		append(Log.ERROR, "E", tag, msg);
	}

	public void record(LogTag tag, String msg) {
		append(Log.ERROR, "E", tag, msg);
	}

	public void debug(LogTag tag, String msg) {
		append(Log.DEBUG, "D", tag, msg);
	}

	public void log(LogTag tag, String msg) {
		append(Log.DEBUG, "D", tag, msg);
	}

	public void write(LogTag tag, String msg) {
		append(Log.DEBUG, "D", tag, msg);
	}
}
