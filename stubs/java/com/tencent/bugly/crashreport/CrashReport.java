// Stand-in for the Tencent Bugly crash-report SDK class CrashReport: called members only. Crashes are not
// reported anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
