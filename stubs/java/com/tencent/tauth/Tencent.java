// Stand-in for the QQ open SDK class Tencent (the callers use the SDK's one-letter member names): QQ sign-in is
// not available, so every sign-in reports itself cancelled and there is never a valid session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
	private String mAccessToken;
	private String mExpiresIn;
	private String mOpenId;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Handles the sign-in screen's result: reports the sign-in cancelled. */
	public static boolean a(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
		return true;
	}

	/** Whether a signed-in session is valid: never. */
	public boolean a() {
		return false;
	}

	/** Signs out. */
	public void a(Activity activity) {
		mAccessToken = null;
		mExpiresIn = null;
		mOpenId = null;
	}

	/** Signs in with the scope: reports the sign-in cancelled. */
	public int a(Activity activity, String scope, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
		return 0;
	}

	/** Sets the access token and its lifetime. */
	public void a(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresIn = expiresIn;
	}

	/** Sets the open id. */
	public void a(String openId) {
		mOpenId = openId;
	}

	/** The access token of the session. */
	public String c() {
		return mAccessToken;
	}
}
