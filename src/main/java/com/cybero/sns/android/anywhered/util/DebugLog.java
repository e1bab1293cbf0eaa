/*
 * Static wrappers over android.util.Log that do nothing while enabled is false, and that otherwise
 * skip any call whose tag or message is null or empty.
 */
package com.cybero.sns.android.anywhered.util;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {
	/**
	 * Defaults to false, and each method checks it before anything else.
	 */
	private static boolean enabled = false;

	// 只打印log
	public static void debug(String tag, String msg) {
		if (!enabled) {
			return;
		}

		if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
			Log.d(tag, msg);
		}
	}

	// 只打印带异常的log
	public static void errorWithException(String tag, String msg, Exception e) {
		if (!enabled) {
			return;
		}

		if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
			Log.e(tag, msg, e);
		}
	}

	// 只打印不带异常的log
	public static void error(String tag, String msg) {
		if (!enabled) {
			return;
		}
		if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
			Log.e(tag, msg);
		}
	}
}
