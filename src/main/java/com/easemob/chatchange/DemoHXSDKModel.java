/*
 * Keeps contacts and robots in in-memory maps keyed by username, guarded by the object's lock, on
 * top of the preference-backed account of HXSDKModel. Every getter returns a fresh copy, so
 * callers can change what they receive without touching the model. Nothing here is written to
 * storage, so a new process starts empty.
 */
package com.easemob.chatchange;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;
import com.easemob.chatchange.domain.RobotUser;
import com.easemob.chatchange.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's chat model: the chat account (through HXSDKModel), the contacts and robots seen in
 * this process, and the chats whose notifications are switched off.
 */
public class DemoHXSDKModel extends HXSDKModel {
	private final Map<String, User> mContacts = new HashMap<String, User>();
	private final Map<String, RobotUser> mRobots = new HashMap<String, RobotUser>();
	private final List<String> mDisabledGroups = new ArrayList<String>();
	private final List<String> mDisabledIds = new ArrayList<String>();

	public DemoHXSDKModel(Context ctx) {
		super(ctx);
	}

	public synchronized Map<String, User> getContactList() {
		return new HashMap<String, User>(mContacts);
	}

	public synchronized Map<String, RobotUser> getRobotList() {
		return new HashMap<String, RobotUser>(mRobots);
	}

	public synchronized void saveContact(User user) {
		mContacts.put(user.getUsername(), user);
	}

	/**
	 * A later user with the same username replaces the earlier one; the result is always true.
	 */
	public synchronized boolean saveContactList(List<User> contactList) {
		for (User user : contactList) {
			mContacts.put(user.getUsername(), user);
		}
		return true;
	}

	public synchronized List<String> getDisabledGroups() {
		return new ArrayList<String>(mDisabledGroups);
	}

	public synchronized List<String> getDisabledIds() {
		return new ArrayList<String>(mDisabledIds);
	}

	/**
	 * Clears contacts and robots only; the disabled lists are kept.
	 */
	public synchronized void closeDB() {
		mContacts.clear();
		mRobots.clear();
	}
}
