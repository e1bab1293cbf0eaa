// Stand-in for the Umeng push SDK class UmengNotificationClickHandler: called members only.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void dealWithCustomAction(Context context, UMessage message) {
	}
}
