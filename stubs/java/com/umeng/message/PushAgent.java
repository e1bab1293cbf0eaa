// Stand-in for the Umeng push SDK class PushAgent: called members only. No push arrives; registration hands
// back a device token made once per process, and alias calls report success.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
	private static PushAgent sInstance;

	private final String mRegistrationId = UUID.randomUUID().toString().replace("-", "");
	private String mResourcePackageName;
	private UmengNotificationClickHandler mNotificationClickHandler;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void register(IUmengRegisterCallback callback) {
		if (callback != null) {
			callback.onSuccess(mRegistrationId);
		}
	}

	public String getRegistrationId() {
		return mRegistrationId;
	}

	public void onAppStart() {
	}

	public void setResourcePackageName(String packageName) {
		mResourcePackageName = packageName;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mNotificationClickHandler = handler;
	}

	public void setAlias(String alias, String type, UTrack.ICallBack callback) {
		if (callback != null) {
			callback.onMessage(true, alias);
		}
	}

	public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
		if (callback != null) {
			callback.onMessage(true, alias);
		}
	}
}
