// Stand-in for the Hyphenate (Easemob) chat SDK class EMOptions: called members only.
package com.hyphenate.chat;

public class EMOptions {
	private String mAppKey = "";

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}
}
