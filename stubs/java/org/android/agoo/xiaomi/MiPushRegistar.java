// Stand-in for the Agoo vendor push channel class MiPushRegistar: called members only; no channel to open.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
	public static void register(Context context, String appId, String appKey) {
	}
}
