// Stand-in for the Umeng analytics SDK class MobclickAgent: called members only. Events are logged, not sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " " + label);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void reportError(Context context, String error) {
		Log.d(TAG, "error " + error);
	}

	public static void updateOnlineConfig(Context context) {
	}
}
