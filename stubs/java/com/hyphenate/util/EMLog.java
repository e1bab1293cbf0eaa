// Stand-in for the Hyphenate (Easemob) SDK helper EMLog: writes to android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
