package com.cybero.sns.android.anywhered.util;

import com.cybero.sns.android.anywhered.Anywhered;

/**
 * Store of the system messages of the signed-in account. Anywhered keeps it on the account through
 * setUserId; nothing is saved in it yet.
 */
public class SystemMessageSqlHelper {

	private int mUserId;

	public SystemMessageSqlHelper(Anywhered app) {
		mUserId = PreferenceCacheHelper.getUserId(app);
	}

	public void setUserId(int userId) {
		mUserId = userId;
	}
}
