package com.easemob.chatchange.utils;

import android.content.Context;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.UserData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the users and groups the chat screens show, keyed by chat id (the user id as
 * text, the chat group id), and the current user's avatar.
 */
public class UserUtils {

	private static final Map<String, UserData> sUsers = new ConcurrentHashMap<String, UserData>();
	private static final Map<String, GroupDetailData> sGroups = new ConcurrentHashMap<String, GroupDetailData>();

	/**
	 * Caches user under userId; a null user or id is ignored.
	 */
	public static void putUserInfo(Integer userId, UserData user) {
		if (userId != null && user != null) {
			sUsers.put(String.valueOf(userId), user);
		}
	}

	/**
	 * Caches group under its chat group id; a null group or id is ignored.
	 */
	public static void putGroupInfo(String easemobId, GroupDetailData group) {
		if (easemobId != null && group != null) {
			sGroups.put(easemobId, group);
		}
	}

	/**
	 * Fills the user cache with every user saved for the current account.
	 */
	public static void getAllUserFromSQL(Anywhered app) {
		List<UserDataExt> users = app.getSqlHelperUser().getUsersByRelation((Integer) null);
		if (users != null) {
			for (UserDataExt user : users) {
				putUserInfo(user.getId(), user);
			}
		}
	}

	/**
	 * Shows the signed-in user's photo in imageView, or the blank avatar of the user's sex.
	 */
	public static void setCurrentUserAvatar(Context context, ImageView imageView) {
		UserData user = PreferenceCacheHelper.getUserData(context);
		String photo = user == null ? null : user.getPhoto();
		String sex = user == null ? null : user.getSex();
		ImageLoader.displayAvatar(context, photo, sex, imageView, (Object) null);
	}
}
