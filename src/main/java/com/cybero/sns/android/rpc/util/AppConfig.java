package com.cybero.sns.android.rpc.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Keeps configuration in static fields; setContext stores the given context, which then stays
 * referenced for as long as the class stays loaded.
 */
public class AppConfig {
    private static int networkType = -1;
    private static boolean debugEnabled = false;
    private static int sdkLevel = -1;
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void setContext(Context context) {
        AppConfig.context = context;
    }
}
