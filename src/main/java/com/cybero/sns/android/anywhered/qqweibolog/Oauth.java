/*
 * Carries the fields of an OAuth authorization request and its outcome. The constructor fills the
 * fixed request values, while the token and openid stay null until something assigns them.
 */
package com.cybero.sns.android.anywhered.qqweibolog;

public class Oauth {
	/**
	 * 授权成功后获得的令牌。
	 */
	public String oauth_token = null;

	/**
	 * 用户在开放平台上的唯一标识，授权成功后可以获得。
	 */
	public String oauth_openid = null;

	/** 固定值 */
	public String appid = null;

	/**
	 * 授权完成后的回调页面。
	 */
	public String call_back = null;

	/**
	 * 请求的权限列表。
	 */
	public String scope = null;
	/**
	 * 展示方式，手机端为 mobile。
	 */
	public String display = "mobile";

	public Oauth() {
		appid = "YOUR_APP_ID";
		call_back = "www.callback.example";
		scope = "all";
		display = "mobile";
	}
}
