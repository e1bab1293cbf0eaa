/*
 * Pulls the user's groups from the server one page of 30 at a time on a background executor,
 * writes them into the group store, and broadcasts a completion intent when done. start() resets
 * the shared offset and submits one Runnable that either lists groups in full (myGroups) or, when
 * a stored group count is nonzero and the refresh type is 1, syncs changes since the stored
 * refresh time (syncGroup). Each round resubmits the same Runnable while hasMore holds; running,
 * offset, total, hasMore and the Runnable are static, so all instances share one load.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.GroupStore;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.GroupParam;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.GroupData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.MyGroupsData;
import com.ixvodex.hissian.result.SyncGroupData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * @description:从服务器拉取群组信息存入数据库
 * 
 */
public class GroupLoadingTask {
	private static final int PAGING_SIZE = 30;
	private LocalBroadcastManager broadcastManager; // 广播
	/**
	 * Static and shared: each constructor call reuses FriendSyncTask's executor when it exists,
	 * otherwise creates a single-thread one, and overwrites this field.
	 */
	public static ExecutorService executor; // 线程池
	private GroupStore dbHelper;
	private static boolean hasMore;
	private static boolean running = false;
	private int count;
	private static Integer total = 1;
	private static int maxEmptyRounds = 2;
	/**
	 * Built once by the first GroupLoader and reused afterwards; as an anonymous class it keeps
	 * the instance that built it, so its dbHelper, param, loader and retryCount belong to that
	 * instance.
	 */
	private static Runnable loadRunnable;
	private GroupParam param;
	private static int offset = 0;
	private Anywhered app;
	private GroupLoader loader;
	/**
	 * Incremented at the start of each round and decremented after each non-empty page, so it
	 * stays at 0 or 1 while data keeps coming; an empty or missing page sets it to 3, above
	 * maxEmptyRounds (2), which ends the load.
	 */
	private int retryCount = 0;
	
	public GroupLoadingTask(Anywhered app) {
		this.app = app;
		executor = FriendSyncTask.executor;
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor();
		}
		param = new GroupParam();
		dbHelper = this.app.getSqlHelperGroup();
		loader = new GroupLoader();
		broadcastManager = LocalBroadcastManager.getInstance(app);// 广播管理器
	}

	/**
	 * 判断线程是否是运行状态
	 */
	public static boolean isRunning() {
		return running;
	}

	/**
	 * <p>
	 * 开始创建线程,去服务器拉取群列表,并存返回的数据
	 * </p>
	 */
	public void start() {
		// running is cleared only when the Runnable finishes, fails, or the executor rejects the
		// job, so a second start() during a load does nothing.
		if (!isRunning()) {
			dbHelper = app.getSqlHelperGroup();
			running = true;
			offset = 0; // 将分页重置成零
			loader.submitLoad();
		}
	}

	/**
	 * 存储返回的分组信息
	 * 
	 * @param result
	 */
	private void handleMyGroups(MyGroupsData result) {
		if (result != null) {
			// Only the first page (offset still 0) records the server's sync time as the refresh
			// time used by later incremental syncs.
			if (offset == 0 && result.getSyncTime() != null && result.getSyncTime().getTime() != null) {
				dbHelper.setGroupRefreshTime(String.valueOf(result.getSyncTime().getTime()));
			}

			if (result.getSyncTime() != null && result.getSyncTime().getTotal() != null
					&& result.getSyncTime().getTotal() != 0) {
				try {
					dbHelper.setGroupCount(result.getSyncTime().getTotal());
				} catch (NumberFormatException e) {
				}
			}

			if (result.getGroupDatas() != null && result.getGroupDatas().size() > 0) {
				// offset advances before the check below: with a saved count of 75, pages of 30,
				// 30 and 15 give offsets 30 and 60 (continue) and 75, which is not below 75 and
				// ends the listing.
				offset += result.getGroupDatas().size();
				if (result.getGroupDatas().size() > 0) {
					retryCount--;
				}
				for(GroupBaseData groupData:result.getGroupDatas()){
					dbHelper.updateGroup(groupData, true);
				}
				if (offset == 0 || offset < dbHelper.getSavedGroupCount()
						|| dbHelper.getSavedGroupCount() <= 0) {
					hasMore = true;
				} else {
					// Completing the full listing sets refresh type 1 so later runs can take the
					// incremental path, and resets the stored count to 0.
					dbHelper.setGroupRefreshType(1);
					dbHelper.setGroupCount(0);
					hasMore = false;
				}
			} else {
				retryCount = 3;
			}
		}
	}

	/**
	 * 存储返回的增量分组信息
	 * 
	 * @param result
	 */
	private void handleSyncGroups(SyncGroupData result) {
		if (result != null) {
			if (result.getSyncTime() != null && result.getSyncTime().getTotal() != null
					&& result.getSyncTime().getTotal() != 0) {
				try {
					dbHelper.setGroupCount(result.getSyncTime().getTotal());
				} catch (NumberFormatException e) {
				}
			}

			if (result.getSyncTime() != null && result.getSyncTime().getTime() != null) {
				dbHelper.setGroupRefreshTime(String.valueOf(result.getSyncTime().getTime()));
			}
			if (result.getMaxAllowedCreateGroupCount() != null) {
				PreferenceCacheHelper.setCanCreateGroupCount(app, result.getMaxAllowedCreateGroupCount());
			}
			// Here more pages are assumed only when this page is full, at least 30 entries; a
			// shorter or missing page ends the sync and clears the stored count.
			if (result.getGroups() != null && result.getGroups().size() >= PAGING_SIZE) {
				hasMore = true;
			} else {
				dbHelper.setGroupCount(0);
				hasMore = false;
			}
			if (result.getGroups() != null && result.getGroups().size() > 0) {
				offset += result.getGroups().size();
				if (result.getGroups().size() > 0) {
					retryCount--;
				}
				
				// Entries are applied by numeric type: 10 and 11 upsert the group, 12 upserts it
				// with its admin and fetches its members, 13 adds a member, 14 and 16 remove the
				// group, 15 removes one member; other types are ignored.
				for (GroupData groupData : result.getGroups()) {
					if (Integer.valueOf(10).equals(groupData.getType())
							|| Integer.valueOf(11).equals(groupData.getType())) {
						GroupBaseData grpData = new GroupBaseData();
						grpData.setId(groupData.getId());
						grpData.setGrpName(groupData.getName());
						grpData.setPhoto(groupData.getPhoto());
						dbHelper.updateGroup(grpData, true);
					} else if (Integer.valueOf(12).equals(groupData.getType())) {
						GroupBaseData grpData = new GroupBaseData();
						grpData.setId(groupData.getId());
						grpData.setGrpName(groupData.getName());
						grpData.setPhoto(groupData.getPhoto());
						UserData user = new UserData();
						user.setId(groupData.getAdminId());
						grpData.setAdminUser(user);
						dbHelper.updateGroup(grpData, true);
						try {
							// A synchronous network call inside the page loop; a failure only
							// prints the stack trace, so that group keeps no members and the rest
							// of the page still applies.
							GroupDetailData detailData = ActionClient.getInstance().getGroupAction()
									.getGroupBaseInfo(groupData.getId());
							if (detailData.getMembers() != null &&detailData.getMembers().size() > 0 ) {
								for (UserData entity : detailData.getMembers()) {
									dbHelper.insertUserMember(detailData.getId(), entity);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (Integer.valueOf(13).equals(groupData.getType())) {
						UserBaseData user = new UserBaseData();
						user.setId(groupData.getUserId());
						user.setName(groupData.getName());
						user.setPhoto(groupData.getPhoto());
						dbHelper.insertMember2(groupData.getId(), user);
					} else if (Integer.valueOf(14).equals(groupData.getType())) {
						dbHelper.removeGroup(groupData.getId());
					} else if (Integer.valueOf(15).equals(groupData.getType())) {
						dbHelper.deleteGroupMember(groupData.getId(), groupData.getUserId());
					} else if (Integer.valueOf(16).equals(groupData.getType())) {
						dbHelper.removeGroup(groupData.getId());
					}
				}
			} else {
				retryCount = 3;
			}
		}
	}

	private class GroupLoader {
		public void submitLoad() {
			try {
				if (loadRunnable == null) {
					loadRunnable = new Runnable() {
						@Override
						public void run() {
							retryCount++;
							if (offset == 0) {
								total = 1;
							}
							ActionClient client = ActionClient.getInstance();
							try {
								int mGroupCount = dbHelper.getGroupCount();
								param.setFirst(offset);
								param.setLimit(PAGING_SIZE);
								param.setTotal(total);
								// The incremental path needs both a nonzero stored group count and
								// refresh type 1; the full-listing branch clears userId and time
								// so values from an earlier sync are not sent.
								if (mGroupCount != 0 && 1 == dbHelper.getGroupRefreshType()) {
									param.setUserId(PreferenceCacheHelper.getUserId(app));
									param.setTime(dbHelper.getGroupRefreshTime());
									SyncGroupData syncGroupData = client.getGroupAction().syncGroup(param);
									if (LogHelper.logEnabled) {
										System.out.println("调用了syncgroup");
									}
									handleSyncGroups(syncGroupData);
								} else {
									param.setFirst(offset);
									param.setUserId(null);
									param.setTime(null);
									MyGroupsData groupsData = client.getGroupAction().myGroups(param);
									if (LogHelper.logEnabled) {
										System.out.println("调用了mygroups");
									}
									handleMyGroups(groupsData);
								}
								// The next request's total becomes 1 only when no saved group
								// count exists, otherwise 0.
								count = dbHelper.getSavedGroupCount();
								if (count == 0) {
									total = 1;
								} else {
									total = 0;
								}

							} catch (Exception e) { // any exception, then stop.
								// Any failure stops the loop: hasMore false leads into the
								// completion branch below, which still resets the counters and
								// sends the broadcast.
								running = false;
								hasMore = false;
							}

							if (retryCount > maxEmptyRounds) { // 当同步的条数为空的时候说明已经同步完了
								hasMore = false;
							}
							// Continues by resubmitting the same Runnable rather than looping in
							// place, so each page runs as a separate executor job.
							if (hasMore) {// 有更多数据则继续调用
								loader.submitLoad();
							} else {// 否则结束线程.
								retryCount = 0;
								offset = 0;
								dbHelper.setGroupCount(0);
								
								// 发送广播,通知群组加载完成
								broadcastManager.sendBroadcast(new Intent(
										"com.cybero.sns.android.anywhered.intent.action.FriendsLoadingTask.INTENT_ACTION_FEIENDS_FINSHTASK"));
								
								running = false;
							}
							if (LogHelper.logEnabled) {
								System.out.println("LoadingGroupTask结束");
							}

						}
					};
					executor.submit(loadRunnable);
				} else {
					executor.submit(loadRunnable);
				}
			} catch (RejectedExecutionException e) {
				// executor rejected the job, just stop.
				running = false;
			} catch (NullPointerException e) {
				// executor not available, just stop.
				running = false;
			}
		}
	}
}
