package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings of the chat layer: the chat account's id and password, kept in the default shared
 * preferences so a restart can sign in again.
 */
public abstract class HXSDKModel {
	private static final String PREF_HX_ID = "hx_id";
	private static final String PREF_HX_PASSWORD = "hx_password";

	protected Context context;

	public HXSDKModel(Context ctx) {
		context = ctx;
	}

	public boolean saveHXId(String hxId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.edit().putString(PREF_HX_ID, hxId).commit();
	}

	public String getHXId() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(PREF_HX_ID, null);
	}

	public boolean savePassword(String pwd) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.edit().putString(PREF_HX_PASSWORD, pwd).commit();
	}

	public String getPwd() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(PREF_HX_PASSWORD, null);
	}
}
