/*
 * Each record becomes one Android log call, with its message and throwable, at a priority chosen
 * from the record's level.
 */
package com.cybero.sns.android.anywhered.util;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Sends java.util.logging records to the Android log, under the logger's name, while
 * LogHelper.logEnabled is on.
 */
public class LogHandler extends Handler {

	@Override
	public void publish(LogRecord record) {
		if (!LogHelper.logEnabled || record == null) {
			return;
		}
		String tag = record.getLoggerName() == null ? "log" : record.getLoggerName();
		// Android log tags are limited to 23 characters; the tail is kept since it holds the most
		// specific part of a logger name.
		if (tag.length() > 23) {
			tag = tag.substring(tag.length() - 23);
		}
		String message = record.getMessage() == null ? "msg=null" : record.getMessage();
		int level = record.getLevel().intValue();
		// SEVERE goes to error, WARNING to warn, INFO to info, and CONFIG and below to debug.
		if (level >= Level.SEVERE.intValue()) {
			Log.e(tag, message, record.getThrown());
		} else if (level >= Level.WARNING.intValue()) {
			Log.w(tag, message, record.getThrown());
		} else if (level >= Level.INFO.intValue()) {
			Log.i(tag, message, record.getThrown());
		} else {
			Log.d(tag, message, record.getThrown());
		}
	}

	/**
	 * Records are written at once, so there is nothing to flush or release.
	 */
	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
