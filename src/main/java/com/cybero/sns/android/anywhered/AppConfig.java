package com.cybero.sns.android.anywhered;

/**
 * App-wide build switches. The log switches follow LogHelper; Logger2 is LogHelper's logger.
 */
public class AppConfig {

	public static final boolean DEBUG = LogHelper.debugEnabled;
	public static final boolean LOG_ENABLED = LogHelper.logEnabled;

	public static boolean logEnabled = LogHelper.logEnabled;

	/** True points AnywhereClient at the test server instead of the one from getserverUrl. */
	public static boolean useTestServer = false;

	/** True makes MainActivity start without checking for an update. */
	public static boolean skipUpdateCheck = false;

	public static class Logger2 extends LogHelper.Logger2 {
	}
}
