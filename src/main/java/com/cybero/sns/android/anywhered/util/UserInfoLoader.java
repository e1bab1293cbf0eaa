/*
 * Looks up user details by id, checking the app-wide Anywhered.mUserDataList first, then
 * UserSqlHelper. If neither has a usable entry, it fetches from the server with background tasks,
 * at most five in flight. A user whose name equals its own id string counts as a placeholder and
 * is loaded again. The static queues pendingUserIds and loadingUserIds keep each id queued once.
 * Tasks take ids from the pending queue, save results to UserUtils and the database, start further
 * loads and broadcast "GetSomeOneDetail".
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.utils.UserUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UserInfoLoader {

	private Anywhered app;
	private LocalBroadcastManager broadcastManager;
	private UserSqlHelper userSqlHelper;
	public static ConcurrentLinkedQueue<Integer> pendingUserIds;
	/**
	 * Holds ids a task has taken; getUser and loadUser check this queue together with
	 * pendingUserIds.
	 */
	private static ConcurrentLinkedQueue<Integer> loadingUserIds;
	private static UserInfoLoader instance;
	/**
	 * Counts tasks inside fetchUser and limits new launches to 5 - loadingCount.
	 */
	private int loadingCount = 0;

	public static UserInfoLoader getInstance(Anywhered app) {
		if (null == instance) {
			instance = new UserInfoLoader(app);
		}
		return instance;
	}

	/**
	 * A null id returns null.
	 */
	public UserDataExt getUser(Integer userId) {
		UserDataExt user = null;
		if (userId == null) {
			return user;
		}

		if (Anywhered.mUserDataList.containsKey(userId)) {
			user = Anywhered.mUserDataList.get(userId);
			String name = user.getName();
			// A name equal to the id, such as user 42 named "42", marks a placeholder, so the
			// lookup falls through to the database and possibly the server.
			if (!userId.toString().equals(name)) {
				return user;
			}
		}

		UserDataExt userData = userSqlHelper.getUser(userId);
		if (null != userData && !userId.toString().equals(userData.getName())) {
			UserUtils.putUserInfo(userId, userData);
			user = userData;
		} else {

			// Returns null right away when the id is already pending or loading; the check and the
			// add share one lock.
			synchronized (pendingUserIds) {
				if (loadingUserIds.contains(userId) || pendingUserIds.contains(userId))
					return null;
				pendingUserIds.add(userId);
			}

			// With 1 task in flight, up to 4 UserFetchTasks start; each one takes an id from the
			// queue, so the empty array passes nothing.
			int toLoad = 5 - loadingCount;
			for (int i = 0; i < toLoad; i++) {
				if (pendingUserIds.isEmpty())
					break;
				try {
					synchronized (pendingUserIds) {
						new UserFetchTask(userSqlHelper).executeN(new Integer[0]);
					}
				} catch (Exception e) {
					if (LogHelper.logEnabled) {
						if (null != e && !TextUtils.isEmpty(e.getMessage())) {
							Log.w("anyWherd", e.getMessage());
						}
					} else {
						Log.w("anywhered", "infindSomeOneerro");
					}
				}

			}
			// Null is returned even after tasks start. The data arrives through the broadcast and
			// a later call.
			user = null;
		}

		return user;
	}

	public UserInfoLoader(Anywhered app) {
		this.app = app;
		userSqlHelper = app.getSqlHelperUser();
		init();
		instance = this;
	}

	public void init() {
		pendingUserIds = new ConcurrentLinkedQueue<Integer>();
		loadingUserIds = new ConcurrentLinkedQueue<Integer>();
		broadcastManager = LocalBroadcastManager.getInstance(app);
	}

	/**
	 * Checks for sex "男" and that CommonUtil.isVipUser is false; no relation field is read here.
	 */
	public boolean isMaleNotFriend(UserData data) {
		return "男".equals(data.getSex()) && !CommonUtil.isVipUser(data);
	}

	/**
	 * Only user2's relation is checked. For example, a non-VIP male user1 and a female user2 who
	 * is not a friend gives true, while any pair where user2 is a friend gives false.
	 */
	public boolean isCompatiblePair(UserData user1, UserData user2) {
		if (user2.getRelation() != Anywhered.RELATION_FREINDS) {
			if (isMaleNotFriend(user1) && "女".equals(user2.getSex())) {
				return true;
			}
			if ("女".equals(user1.getSex()) && isMaleNotFriend(user2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Queues the id unless it is already pending or loading, launches up to 5 - loadingCount
	 * UserDetailTasks, then returns local data at once. Because the tasks run in the background,
	 * the result usually reflects the state before the fetch.
	 */
	public UserDataExt loadUser(Integer userId) {
		UserDataExt user = null;
		if (userId == null) {
			return user;
		}

		synchronized (pendingUserIds) {
			if (!loadingUserIds.contains(userId) && !pendingUserIds.contains(userId)) {
				pendingUserIds.add(userId);
			}
		}

		int toLoad = 5 - loadingCount;
		for (int i = 0; i < toLoad; i++) {
			if (pendingUserIds.isEmpty())
				break;
			try {
				synchronized (pendingUserIds) {
					new UserDetailTask(userSqlHelper).executeN(new Integer[0]);
				}
			} catch (Exception e) {
				if (LogHelper.logEnabled) {
					if (null != e && !TextUtils.isEmpty(e.getMessage())) {
						Log.w("anyWherd", e.getMessage());
					}
				} else {
					Log.w("anywhered", "infindSomeOneerro");
				}
			}

		}

		if (Anywhered.mUserDataList.containsKey(userId)) {
			user = Anywhered.mUserDataList.get(userId);
			String name = user.getName();
			if (!userId.toString().equals(name)) {
				return user;
			}
		}

		UserDataExt userData = userSqlHelper.getUser(userId);
		if (null != userData && !userId.toString().equals(userData.getName())) {
			UserUtils.putUserInfo(userId, userData);
			user = userData;
		} else {
			user = null;
		}

		return user;
	}

	/**
	 * Empties both queues but leaves loadingCount as it is; tasks already running still finish and
	 * decrement it.
	 */
	public void clearQueues() {
		pendingUserIds.clear();
		loadingUserIds.clear();
	}

	/**
	 * Unlike UserFetchTask, this task compares the fetched user with the memory and database
	 * copies and writes and broadcasts only when they differ.
	 */
	public class UserDetailTask extends BaseTask {

		public UserSqlHelper sqlHelper;

		public UserDetailTask(UserSqlHelper sqlHelper) {
			this.sqlHelper = sqlHelper;
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return fetchUser((Integer[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUserLoaded((UserData) result);
		}

		protected UserData fetchUser(Integer... params) {
			UserData user = null;

			// The id is taken from the shared queue, and params is not used.
			Integer userId = pendingUserIds.poll();
			if (null == userId) {
				return user;
			}

			loadingUserIds.add(userId);
			pendingUserIds.remove(userId);
			loadingCount = loadingCount + 1;

			try {
				BaseParam param = new BaseParam();
				param.setUserId(userId);
				user = ActionClient.getInstance().getUserAction().friendDetail(param);
				if (null != user && null != user.getId()) {
					UserDataExt userExt = new UserDataExt();
					userExt.copyFrom(user);

					UserDataExt oldUserExt = null;
					if (Anywhered.mUserDataList.containsKey(userId)) {
						oldUserExt = Anywhered.mUserDataList.get(userId);
					}
					// Reads the database through the outer userSqlHelper. A missing cached or
					// stored copy compares as unequal, so the user is marked changed and written.
					UserDataExt dbUserExt = userSqlHelper.getUser(userId);
					if (!userExt.equals(oldUserExt) || !userExt.equals(dbUserExt)) {
						user.setChange(true);
						UserUtils.putUserInfo(user.getId(), userExt);
						sqlHelper.updateUser2(userExt);
					} else {
						user.setChange(false);
					}
				}
			} catch (Exception e) {

			} catch (Throwable e) {

			} finally {
				// Exceptions and errors are caught above. Here the id is released, the count goes
				// down, and user is returned, which is null if the request threw before assigning
				// it.
				loadingUserIds.remove(userId);
				loadingCount = loadingCount - 1;
				sqlHelper = null;
				return user;
			}
		}

		/**
		 * Starts more loads and broadcasts only when fetchUser marked the user as changed.
		 */
		protected void onUserLoaded(UserData user) {
			loadNextUser();
			if (null != user && user.isChange()) {
				Intent broadcast = new Intent("GetSomeOneDetail");
				broadcastManager.sendBroadcast(broadcast);
			}
		}
	}

	/**
	 * Always overwrites the cache and database with the fetched user, and its onUserLoaded
	 * broadcasts even when the result is null.
	 */
	public class UserFetchTask extends BaseTask {

		public UserSqlHelper sqlHelper;

		public UserFetchTask(UserSqlHelper sqlHelper) {
			this.sqlHelper = sqlHelper;
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return fetchUser((Integer[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUserLoaded((UserData) result);
		}

		protected UserData fetchUser(Integer... params) {
			UserData user = null;

			Integer userId = pendingUserIds.poll();
			if (null == userId) {
				return user;
			}

			loadingUserIds.add(userId);
			pendingUserIds.remove(userId);
			loadingCount = loadingCount + 1;

			try {
				BaseParam param = new BaseParam();
				param.setUserId(userId);
				user = ActionClient.getInstance().getUserAction().friendDetail(param);
				if (null != user && null != user.getId()) {
					UserDataExt userExt = new UserDataExt();
					userExt.copyFrom(user);
					UserUtils.putUserInfo(user.getId(), userExt);
					sqlHelper.updateUser2(userExt);
				}
			} catch (Exception e) {

			} catch (Throwable e) {

			} finally {
				loadingUserIds.remove(userId);
				loadingCount = loadingCount - 1;
				sqlHelper = null;
				return user;
			}
		}

		protected void onUserLoaded(UserData user) {
			loadNextUser();
			Intent broadcast = new Intent("GetSomeOneDetail");
			broadcastManager.sendBroadcast(broadcast);
		}
	}

	/**
	 * Runs only while ids are pending and loadingCount is at most 5. With 3 in flight, it launches
	 * up to 2 tasks.
	 */
	public void loadNextUser() {
		if (!pendingUserIds.isEmpty() && loadingCount <= 5) {
			synchronized (pendingUserIds) {
				int toLoad = 5 - loadingCount;
				for (int i = 0; i < toLoad; i++) {
					if (pendingUserIds.isEmpty())
						break;
					try {
						new UserFetchTask(userSqlHelper).executeN(new Integer[]{pendingUserIds.poll()});
					} catch (Exception e) {
						if (LogHelper.logEnabled) {
							if (null != e && !TextUtils.isEmpty(e.getMessage())) {
								Log.w("anywhered", e.getMessage());
							} else {
								Log.w("anywhered", "infindSomeOneerro");
							}
						}
					}
				}
			}
		}

	}

}
