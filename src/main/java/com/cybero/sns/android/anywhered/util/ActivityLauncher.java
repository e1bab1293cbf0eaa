/*
 * Each from call makes a new launcher with its own empty Intent, so chains never share extras. to
 * sets the target component and should come before start. putExtra replaces an earlier value under
 * the same key, so the last put wins.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Builds and starts an Intent in one chain:
 * ActivityLauncher.from(activity).to(Target.class).putInt2(key, value).start().
 */
public class ActivityLauncher {

	private final Activity mActivity;
	private final Intent mIntent = new Intent();

	private ActivityLauncher(Activity activity) {
		mActivity = activity;
	}

	public static ActivityLauncher from(Activity activity) {
		return new ActivityLauncher(activity);
	}

	public ActivityLauncher to(Class<?> target) {
		mIntent.setClass(mActivity, target);
		return this;
	}

	public ActivityLauncher putInt2(String key, int value) {
		mIntent.putExtra(key, value);
		return this;
	}

	public ActivityLauncher putString2(String key, String value) {
		mIntent.putExtra(key, value);
		return this;
	}

	public ActivityLauncher putBoolean2(String key, boolean value) {
		mIntent.putExtra(key, value);
		return this;
	}

	public ActivityLauncher putSerializable2(String key, Serializable value) {
		mIntent.putExtra(key, value);
		return this;
	}

	public ActivityLauncher addFlags(int flags) {
		mIntent.addFlags(flags);
		return this;
	}

	/**
	 * Can be called again; it starts the same Intent each time.
	 */
	public void start() {
		mActivity.startActivity(mIntent);
	}
}
