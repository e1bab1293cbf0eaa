/*
 * Downloads the user's friend list from the friend RPC action in pages of 100, writes every user
 * to the local user database, and refreshes the application's in-memory friend list. A full sync
 * runs until one ends on a short page, which saves refresh type 1. After that, runs with a
 * non-empty database use the incremental endpoint, starting from the saved refresh time. One
 * Runnable, cached in a static field, runs on a static single-thread executor and resubmits itself
 * while hasMore is set. Paging state is split between the static offset and needTotal and the
 * instance fields retryCount and hasMore. When paging ends it resets the counters, reloads users
 * from SQL through UserUtils and starts a GroupLoadingTask.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.text.TextUtils;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.PinyinUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FriendParam;
import com.ixvodex.hissian.result.FriendData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.utils.UserUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class FriendSyncTask {
    private Anywhered app;
    private UserSqlHelper dbHelper;
    private int totalCount;
    /**
     * Shared by all instances and created only by the first one; a single thread means pages run
     * one at a time in submission order.
     */
    public static ExecutorService executor;
    /**
     * Static, so isSyncing reports on any instance. It is set when scheduling starts and cleared
     * when a pass ends, a request throws, or submission fails.
     */
    private static boolean syncing = false;
    private boolean hasMore = false;
    /**
     * Sent as the total flag: 1 on the first page or while the stored friend count is 0, otherwise
     * 0. When it is 1, follow counts are saved from the response.
     */
    private static Integer needTotal = 1;
    /**
     * Incremented once per run and decremented once per non-empty page, so it grows only across
     * empty or failing runs. Paging stops once it exceeds maxRetries.
     */
    private int retryCount = 0;
    private static int maxRetries = 2;
    /**
     * Built once and then resubmitted by every later scheduleSync call. It stays bound to the
     * FriendSyncTask instance that first created it.
     */
    private static Runnable syncTask;
    private FriendParam friendParam;
    private GroupLoadingTask notifier;
    /**
     * Static paging cursor: the number of users fetched so far in the current pass, sent as the
     * first index.
     */
    private static int offset = 0;

    public FriendSyncTask(Anywhered app) {
        this.app = app;
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        friendParam = new FriendParam();
        dbHelper = ((Anywhered) app).getSqlHelperUser();
        syncRunner = new SyncRunner();
        notifier = new GroupLoadingTask(app);
    }

    private SyncRunner syncRunner;

    /**
     * Orders users by remark if present, else by name, using PinyinUtil. If either user is null it
     * returns 1.
     */
    private Comparator<UserData> nameComparator = new Comparator<UserData>() {
        @Override
        public int compare(UserData object1, UserData object2) {
            if (object1 != null && object2 != null) {
                String key1 = null;
                String key2 = null;
                if (!TextUtils.isEmpty(object1.getRemark())) {
                    key1 = object1.getRemark();
                } else if (!TextUtils.isEmpty(object1.getName())) {
                    key1 = object1.getName();
                }
                if (!TextUtils.isEmpty(object2.getRemark())) {
                    key2 = object2.getRemark();
                } else if (!TextUtils.isEmpty(object2.getName())) {
                    key2 = object2.getName();
                }
                return PinyinUtil.compare(key1, key2);
            } else {
                return 1;
            }
        }
    };

    private class SyncRunner {
        private void cancelSync() {
            executor.shutdownNow();
        }

        /**
         * The time argument is not read; the paging position comes from the static offset.
         */
        public void scheduleSync(int time) {
            syncing = true;
            try {
                if (syncTask != null)
                    executor.submit(syncTask);
                else {
                    syncTask = new Runnable() {
                        @Override
                        public void run() {
                            // Each run counts as an attempt; a successful non-empty page cancels
                            // it out in applyFullSync or applyIncrementalSync.
                            FriendSyncTask.this.retryCount++;
                            if (offset == 0) {
                                needTotal = 1;
                            }

                            ActionClient client = ActionClient.getInstance();
                            try {
                                FriendData result;
                                // The local count chooses the mode: incremental only when the
                                // database already holds friends and refresh type is 1; otherwise
                                // a full download.
                                int count = dbHelper.countFriends();
                                friendParam.setUserId(PreferenceCacheHelper.getUserId(app));
                                friendParam.setFirst(offset);
                                friendParam.setLimit(100);
                                friendParam.setTotal(needTotal);

                                if (count != 0 && 1 == dbHelper.getRefreshType()) {
                                    friendParam.setTime(dbHelper.getRefreshTime());
                                    result = client.getFriendAction().friendIncrement(friendParam);
                                    applyIncrementalSync(result);
                                } else {
                                    friendParam.setTime(null);
                                    result = client.getFriendAction().userFriends(friendParam);
                                    applyFullSync(result);
                                }

                                // needTotal is recomputed from the stored count after each page,
                                // so the server total is requested again only while that count is
                                // 0.
                                totalCount = dbHelper.getFriendsCount();
                                if (totalCount == 0) {
                                    needTotal = 1;
                                } else {
                                    needTotal = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                syncing = false;
                            }

                            // An empty page sets retryCount to 3; the check sees 3 > 2 and ends
                            // the pass.
                            if (retryCount > maxRetries) {
                                hasMore = false;
                            }

                            if (hasMore) {
                                // Submitting from inside the running task queues the next page
                                // behind the current one on the single thread.
                                syncRunner.scheduleSync(offset);
                            } else {
                                offset = 0;
                                retryCount = 0;
                                // Clears the stored remaining count once the pass is over.
                                dbHelper.saveFriendsCount(0);
                                // 更新进度通知管理
                                if (1 == dbHelper.getRefreshType() && app.getLoadFriendsProgress() != null) {
                                    app.getLoadFriendsProgress().onProgress("已完成", totalCount, totalCount);
                                }
                                syncing = false;
                                // Runs after syncing is cleared, so listeners see the reloaded
                                // users and group loading only after the flag drops.
                                UserUtils.getAllUserFromSQL(app);
                                notifier.start();
                            }
                        }
                    };
                    executor.submit(syncTask);
                }
            } catch (RejectedExecutionException ree) {
                syncing = false;
                ree.printStackTrace();
            } catch (NullPointerException ne) {
                syncing = false;
                ne.printStackTrace();
            }
        }
    }

    public static boolean isSyncing() {
        return syncing;
    }

    /**
     * Handles one page of a full download. It saves follow counts when the total was requested and
     * the sync time on the first page, advances offset, and writes each user to the database. It
     * then decides whether another page follows.
     */
    private void applyFullSync(FriendData result) {
        if (null != result) {
            if (needTotal == 1) {
                PreferenceCacheHelper.setFollowCounts(app, Integer.valueOf(result.getMyFollowCount()), Integer.valueOf(result.getFollowMeCount()));
            }

            if (offset == 0) {
                // The first page's server sync time becomes the refresh time that later
                // incremental syncs send.
                if (null != result.getSyncTime()) {
                    if (null != result.getSyncTime().getTime()) {
                        dbHelper.saveRefreshTime(String.valueOf(result.getSyncTime().getTime()));
                    }
                }
            }

            if (result.getFriends() == null || result.getFriends().size() <= 0) {
                // An empty page forces retryCount past maxRetries so the runner ends the pass.
                retryCount = 3;
            } else {
                // The cursor advances by the page size; 0 becomes 100 after a full first page.
                offset += result.getFriends().size();

                if (result.getFriends().size() > 0) {
                    retryCount--;
                }

                if (offset == 0) {
                    app.mFriends.clear();
                    for (UserData user : result.getFriends()) {
                        UserDataExt ext = new UserDataExt();
                        ext.copyFrom(user);
                        if (user.getRelation().equals(Anywhered.RELATION_FREINDS)) {
                            app.mFriends.add(ext);
                        }
                    }
                }

                for (UserData user : result.getFriends()) {
                    dbHelper.updateUser2(user);
                }

                // A full page of 100 means more may follow. A shorter page ends the pass and saves
                // refresh type 1, switching later syncs to incremental mode; 250 friends arrive as
                // 100, 100 and 50.
                if (offset == 0 || result.getFriends().size() >= 100) {
                    hasMore = true;
                } else {
                    dbHelper.saveRefreshType(1);

                    offset = 0;
                    retryCount = 0;
                    hasMore = false;
                }

                if (null != result.getSyncTime()) {
                    if (null != result.getSyncTime().getTotal()) {
                        // Stores the server total minus the users fetched so far: total 250 after
                        // offset 100 stores 150. On the last page offset was already reset to 0,
                        // so the full total is stored.
                        dbHelper.saveFriendsCount(result.getSyncTime().getTotal() - offset);
                    }
                }

                if (app.getLoadFriendsProgress() != null) {
                    // progress bar
                    if (totalCount == 0) {
                        totalCount = dbHelper.getFriendsCount();
                    }
                    app.getLoadFriendsProgress().onProgress("已下载", offset, totalCount);
                }
            }
        }
    }

    /**
     * Handles one page of changes since the saved refresh time. Each user's type decides which
     * relation is written with it before the database update.
     */
    private void applyIncrementalSync(FriendData result) {
        if (null != result) {
            if (needTotal == 1) {
                PreferenceCacheHelper.setFollowCounts(app, Integer.valueOf(result.getMyFollowCount()), Integer.valueOf(result.getFollowMeCount()));
            }

            if (offset == 0) {
                if (null != result.getSyncTime()) {
                    if (null != result.getSyncTime().getTime()) {
                        dbHelper.saveRefreshTime(String.valueOf(result.getSyncTime().getTime()));
                    }
                }
            }

            if (result.getFriends() == null || result.getFriends().size() <= 0) {
                retryCount = 3;
            } else {
                offset += result.getFriends().size();

                if (result.getFriends().size() > 0) {
                    retryCount--;
                }

                for (UserData user : result.getFriends()) {
                    // Type 5 and any unlisted type are stored as received; types 3, 8 and 9 first
                    // set the friend, follow and stranger relation.
                    if (Short.valueOf("5").equals(user.getType())) {
                        dbHelper.updateUser2(user);
                    } else if (Short.valueOf("3").equals(user.getType())) {
                        // friend
                        user.setRelation(Anywhered.RELATION_FREINDS);
                        dbHelper.updateUser2(user);
                    } else if (Short.valueOf("8").equals(user.getType())) {
                        // follows
                        user.setRelation(Anywhered.RELATION_I_FOLLOW);
                        dbHelper.updateUser2(user);
                    } else if (Short.valueOf("9").equals(user.getType())) {
                        user.setRelation(Anywhered.RELATION_STRANGER);
                        dbHelper.updateUser2(user);
                    } else {
                        dbHelper.updateUser2(user);
                    }
                }

                if (null != result.getSyncTime()) {
                    if (null != result.getSyncTime().getTotal()) {
                        dbHelper.saveFriendsCount(result.getSyncTime().getTotal() - offset);
                    }
                }

                // A short page ends the pass. The friend list is rebuilt from the database and
                // sorted by remark or name, so the in-memory list reflects the merged changes.
                if (result.getFriends().size() < 100) {
                    hasMore = false;

                    List friends = dbHelper.getUsersByRelation(Anywhered.RELATION_FREINDS);
                    if (friends != null) {
                        Collections.sort(friends, nameComparator);
                        app.mFriends.clear();
                        app.mFriends.addAll(friends);
                    }
                } else {
                    hasMore = true;
                }

                if (app.getLoadFriendsProgress() != null) {
                    if (totalCount == 0) {
                        totalCount = dbHelper.getFriendsCount();
                    }
                    app.getLoadFriendsProgress().onProgress("已同步", offset, totalCount);
                }
            }
        }
    }

    /**
     * Does nothing while a sync is flagged. Otherwise it refreshes the database helper and
     * restarts paging from offset 0.
     */
    public void startSync() {
        if (!isSyncing()) {
            dbHelper = app.getSqlHelperUser();
            offset = 0;
            syncing = true;
            syncRunner.scheduleSync(offset);
        }
    }

    /**
     * shutdownNow interrupts a running page and rejects later submissions, which scheduleSync
     * catches.
     */
    public void stopSync() {
        hasMore = false;
        syncing = false;
        syncRunner.cancelSync();
    }

    /**
     * Receives a status label, the number of users fetched so far in this pass and the expected
     * total.
     */
    public interface ProgressListener {
        void onProgress(String status, int current, int total);
    }
}
