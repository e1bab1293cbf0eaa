/*
 * Looks up a group's details by chat room id, checking the app-wide Anywhered.mGroupDataList
 * first, then GroupStore. If neither has it, the id is queued and up to five GroupDetailTask loads
 * are started. Each lookup also updates the app's don't-notify list from msgDistrub: a value of 1
 * adds the id, and null or any other value removes it. The static queues pendingGroupIds and
 * loadingGroupIds keep one id from being queued twice. Each task stores its result, starts more
 * pending loads and broadcasts "GetSomeGroupDetail", and callers get null until a later call finds
 * the stored data.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.GroupDetailData;
import com.easemob.chatchange.utils.UserUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GroupInfoLoader {

	private Anywhered app;
	private LocalBroadcastManager broadcastManager;
	private GroupStore groupSqlHelper;
	/**
	 * Holds ids waiting for a task. The field is static and init replaces it, so every loader uses
	 * the queues of the one constructed last.
	 */
	public static ConcurrentLinkedQueue<String> pendingGroupIds;
	/**
	 * Holds ids that a task has taken and is fetching. Together with pendingGroupIds it gives
	 * findGroup its duplicate check.
	 */
	private static ConcurrentLinkedQueue<String> loadingGroupIds;
	private static GroupInfoLoader instance;
	/**
	 * Counts tasks inside fetchGroup; new launches are capped at 5 - loadingCount.
	 */
	private int loadingCount = 0;

	/**
	 * Creates the loader on the first call. The constructor also assigns instance, so building one
	 * directly replaces the shared loader.
	 */
	public static GroupInfoLoader getInstance(Anywhered app) {
		if (null == instance) {
			instance = new GroupInfoLoader(app);
		}
		return instance;
	}

	public GroupDetailData getGroupDetail(String easemobRoomId) {
		return findGroup(easemobRoomId, true);
	}

	public GroupInfoLoader(Anywhered app) {
		this.app = app;
		groupSqlHelper = app.getSqlHelperGroup();
		init();
		instance = this;
	}

	public void init() {
		pendingGroupIds = new ConcurrentLinkedQueue<String>();
		loadingGroupIds = new ConcurrentLinkedQueue<String>();
		broadcastManager = LocalBroadcastManager.getInstance(app);
	}

	/**
	 * Uses findGroup without a request, so unknown ids are ignored. Stores 1 for disturb and 0
	 * otherwise, in both the database and the cache.
	 */
	public void updateMsgDisturb(String easemobRoomId, boolean isDisturb) {
		GroupDetailData newGroup = findGroup(easemobRoomId, false);
		if (null != newGroup) {
			newGroup.setMsgDistrub(isDisturb == true ? 1 : 0);
			groupSqlHelper.updateGroupDetail(newGroup);
			UserUtils.putGroupInfo(easemobRoomId, newGroup);
		}
	}

	/**
	 * 先查内存缓存,再查本地数据库,都没有时按 sendRequest 排队向服务器请求.
	 * 
	 * @param easemobRoomId
	 * @param sendRequest
	 * @return
	 */
	public GroupDetailData findGroup(String easemobRoomId, boolean sendRequest) {
		GroupDetailData group = null;
		// A null or empty id returns null without any lookup.
		if (TextUtils.isEmpty(easemobRoomId)) {
			return group;
		}

		if (Anywhered.mGroupDataList.containsKey(easemobRoomId)) {
			group = Anywhered.mGroupDataList.get(easemobRoomId);
			if (group.getMsgDistrub() == null) {
				Anywhered.getDontNotifyGroupList().remove(easemobRoomId);
			} else if (group.getMsgDistrub() == 1) {
				Anywhered.getDontNotifyGroupList().put(easemobRoomId,
						easemobRoomId);
			} else {
				Anywhered.getDontNotifyGroupList().remove(easemobRoomId);
			}
			if (LogHelper.logEnabled) {
				Log.d("findSomeOne", "缓存数据:" + group);
			}
		} else {
			GroupDetailData groupData = groupSqlHelper
					.getGroupByEasemobId(easemobRoomId);
			if (LogHelper.logEnabled) {
				Log.d("findSomeOne", "本地数据库:" + groupData);
			}
			if (null != groupData) {
				UserUtils.putGroupInfo(easemobRoomId, groupData);
				if (groupData.getMsgDistrub() == null) {
					Anywhered.getDontNotifyGroupList().remove(easemobRoomId);
				} else if (groupData.getMsgDistrub() == 1) {
					Anywhered.getDontNotifyGroupList().put(easemobRoomId,
							easemobRoomId);
				} else {
					Anywhered.getDontNotifyGroupList().remove(easemobRoomId);
				}

				group = groupData;
			}else{
				// The check and the add share one lock, so two callers asking for the same id
				// queue it only once. When sendRequest is false the id is not queued and null is
				// returned.
				synchronized (pendingGroupIds) {
					if (loadingGroupIds.contains(easemobRoomId)
							|| pendingGroupIds.contains(easemobRoomId))
						return group;
					if(!sendRequest){
						return group;
					}
					pendingGroupIds.add(easemobRoomId);
				}
				// With 2 tasks in flight, toLoad is 3, and the loop stops early once the queue is
				// empty. Each task takes its id from the queue itself, so the empty array passes
				// nothing.
				int toLoad = 5 - loadingCount;
				for (int i = 0; i < toLoad; i++) {
					if (pendingGroupIds.isEmpty())
						break;
					try {
						synchronized (pendingGroupIds) {
							new GroupDetailTask(groupSqlHelper).executeN(new String[0]);
						}
					} catch (Exception e) {
						if (LogHelper.logEnabled) {
							if (null != e
									&& !TextUtils.isEmpty(e.getMessage())) {
								Log.w("anyWherd", e.getMessage());
							}
						} else {
							Log.w("anywhered", "infindSomeOneerro");
						}
					}
				}
			}
		}
		return group;
	}

	public class GroupDetailTask extends BaseTask {

		public GroupStore sqlHelper;

		public GroupDetailTask(GroupStore sqlHelper) {
			this.sqlHelper = sqlHelper;
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return fetchGroup((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			onGroupLoaded((GroupDetailData) result);
		}

		protected GroupDetailData fetchGroup(String... params) {
			GroupDetailData group = null;

			// The id comes from the shared queue, not from params. It is null when other tasks
			// have already emptied the queue, and then the task returns null.
			String gourpEasemobId = pendingGroupIds.poll();
			if (null == gourpEasemobId) {
				return group;
			}

			// Once the id is in loadingGroupIds, findGroup will not queue it again while the
			// request runs.
			loadingGroupIds.add(gourpEasemobId);
			pendingGroupIds.remove(gourpEasemobId);
			loadingCount = loadingCount + 1;

			try {
				String easemobId = gourpEasemobId;
				// Only a result with a non-null id is cached, saved and applied to the
				// don't-notify list.
				group = ActionClient.getInstance().getGroupAction()
						.getGroupBaseInfoByEasemobGrpId(easemobId);
				if (null != group && null != group.getId()) {
					UserUtils.putGroupInfo(easemobId, group);
					sqlHelper.updateGroupDetail(group);
					if (group.getMsgDistrub() == 1) {
						Anywhered.getDontNotifyGroupList().put(easemobId,
								easemobId);
					} else {
						Anywhered.getDontNotifyGroupList().remove(easemobId);
					}
				}
			} catch (Exception e) {

			} finally {
				// Exceptions from the request are caught above. Here the id is released and
				// loadingCount is decremented, and the task returns whatever group holds.
				loadingGroupIds.remove(gourpEasemobId);
				loadingCount = loadingCount - 1;
				sqlHelper = null;
				return group;
			}
		}

		/**
		 * Starts the next pending loads and then broadcasts, and it does so even when the result
		 * is null.
		 */
		protected void onGroupLoaded(GroupDetailData group) {
			loadNextGroup();
			Intent broadcast = new Intent("GetSomeGroupDetail");
			broadcastManager.sendBroadcast(broadcast);
		}
	}

	/**
	 * Launches up to 5 - loadingCount tasks while ids remain; for example, with 4 loading it
	 * launches one.
	 */
	public void loadNextGroup() {
		if (!pendingGroupIds.isEmpty() && loadingCount <= 5) {
			synchronized (pendingGroupIds) {
				int toLoad = 5 - loadingCount;
				for (int i = 0; i < toLoad; i++) {
					if (pendingGroupIds.isEmpty())
						break;
					try {
						new GroupDetailTask(groupSqlHelper).executeN(new String[]{pendingGroupIds
								.poll()});
					} catch (Exception e) {
						if (LogHelper.logEnabled) {
							if (null != e
									&& !TextUtils.isEmpty(e.getMessage())) {
								Log.w("anywhered", e.getMessage());
							} else {
								Log.w("anywhered", "infindSomeGrouperro");
							}
						}
					}
				}
			}
		}

	}

}
