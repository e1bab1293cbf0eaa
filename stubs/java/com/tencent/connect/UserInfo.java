// Stand-in for the QQ open SDK class UserInfo (the callers use the SDK's one-letter member name): without a QQ
// session there is no profile, so the request reports itself cancelled.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;

public class UserInfo {
	public UserInfo(Context context, String accessToken) {
	}

	/** Requests the signed-in user's profile. */
	public void a(IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
