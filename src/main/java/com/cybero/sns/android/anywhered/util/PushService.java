package com.cybero.sns.android.anywhered.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the signed-in user reachable for pushed messages: started once an account is saved
 * (registration, sign-up with avatar), it signs the user in to the chat server; logout stops it.
 */
public class PushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CommonUtil.resendLastMessage(this);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
