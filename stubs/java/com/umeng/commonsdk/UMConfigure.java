// Stand-in for the Umeng common SDK class UMConfigure: called members only; nothing to set up.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static void setLogEnabled(boolean enabled) {
	}

	public static void init(Context context, int deviceType, String pushSecret) {
	}
}
