package com.cybero.sns.android.anywhered.wxapi;

/**
 * The app's WeChat registration. The source carries no registered values, so both are empty: the
 * app then registers no WeChat id and WeChat sign-in and pay get no answer.
 */
public class Constants {

	public static final String WEIXIN_APP_ID = "";

	public static final String APP_SECRET = "";
}
