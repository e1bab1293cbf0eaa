/*
 * Manages a paged list of users plus one relation action per row. Subclasses supply fetchUsers and
 * initViews and may override getDefaultMode, whose value 1 to 4 picks friend request, black-list
 * toggle, follow or defollow. Loading runs from loadUsers to UserListState.startFindTask to
 * FindUsersTask, which calls fetchUsers with an offset and a size of 20; the result then goes to
 * onUsersLoaded for a fresh list or to appendUsers for more. A row action marks the state as
 * loading and runs RelationActionTask, which calls the server, updates local records and hands off
 * to handleRelationResult for the toast and list update.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.rpc.exception.BaseException;
import com.cybero.sns.android.rpc.exception.ServerException;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.exception.LocationException;
import com.cybero.sns.android.anywhered.push.PushData;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.UserActionAdapter;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.utils.UserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays a pageable list of users and lets the user send relation
 * actions (friend request, black list, follow, defollow) to them.
 */

public abstract class UserListFragment extends RefreshableListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        dbHelper = getMyApplication().getSqlHelperUser();
        // mode is read once here and must be set before the adapter, which receives it;
        // RelationActionTask calls getDefaultMode again, so the two agree only while it returns a
        // constant.
        mode = getDefaultMode();
        initViews();
        adapter = new UserActionAdapter(getActivity(), adapterListener, mode);
        setListAdapter(adapter);
        state = new UserListState();
    }

    /**
     * Called from FindUsersTask.doInBackground with page set to the number of users already held
     * (0 on refresh) and size 20; any exception is caught there and makes the result null.
     * Example: with 40 users listed, loading more calls fetchUsers(40, 20).
     */
    protected abstract List<UserData> fetchUsers(int page, int size)
            throws LocationException, BaseException, ServerException,
            IOException;

    private UserSqlHelper dbHelper;

    private UserListState state;

    private boolean pagingEnabled = true;

    private ProgressDialog progressDialog;

    /**
     * Guards paging only: it is set before a load-more request and cleared in
     * FindUsersTask.handleUsers, so repeated load-more clicks are ignored in between. A pending
     * relation action has its own flag in UserListState.
     */
    private boolean loading;

    private UserActionAdapter adapter;

    protected int mode;

    protected int getDefaultMode() {
        return 3;
    }

    /**
     * Expected list size after the latest page: a fresh load resets it to 20 and each appended
     * page raises it by 20.
     */
    private int loadedCount;

    private LocalBroadcastManager broadcastManager;

    /**
     * The action button sends the relation request for that row's user, and a click on the row
     * itself opens the profile screen.
     */
    private UserActionAdapter.ActionListener adapterListener = new UserActionAdapter.ActionListener() {

        @Override
        public void onActionClick(UserData user) {
            sendRelationRequest(user);
        }

        @Override
        public void onItemClick(UserData user) {
            openUserInfo(user);
        }
    };

    private void sendRelationRequest(UserData user) {
        state.startRelationTask(this, user);
    }

    /**
     * user is non-null when the server reported success or a duplicate send, and null with an
     * error otherwise. Only the first listed user with the same id is updated.
     */
    private void handleRelationResult(UserData user, Exception error,
            BaseData data) {
        try {
            if (user != null) {
                String msg = "发送成功";
                for (UserData item : state.getUsers()) {
                    if (item.getId().equals(user.getId())) {
                        if (mode == 1) {
                            if (Anywhered.RELATION_FREINDS.equals(data
                                    .getDesc())) {
                                msg = "成功添加TA为好友！";
                            }
                            else {
                                msg = getResources().getString(
                                        R.string.add_friends_request_sent_ok)
                                        .toString();
                            }
                            // Stores the reply description as the new relation when it parses as
                            // an integer; a non-numeric description throws NumberFormatException,
                            // which is swallowed and leaves the relation as it was.
                            try {
                                item.setRelation(Integer
                                        .valueOf(Integer.valueOf(data
                                                .getDesc())));
                            }
                            catch (NumberFormatException e) {
                            }
                        }
                        else if (mode == 2) {
                            // Mode 2 toggles the black flag on both the list item and the stored
                            // database record, then reloads from offset 0, which clears the list
                            // before fetching.
                            UserDataExt iitem = dbHelper.getUser(item.getId());
                            if (Anywhered.RELATION_IS_BLACK_USER.equals(item
                                    .getIsBlack())) {
                                msg = "从黑名单上解除成功";
                                item.setIsBlack(Anywhered.RELATION_NOT_BLACK_USER);
                                iitem.setIsBlack(Anywhered.RELATION_NOT_BLACK_USER);
                            }
                            else {
                                msg = "加TA到黑名单成功";
                                item.setIsBlack(Anywhered.RELATION_IS_BLACK_USER);
                                iitem.setIsBlack(Anywhered.RELATION_IS_BLACK_USER);
                            }
                            dbHelper.updateUser2(iitem);
                            loadUsers(false, 0);
                        }
                        else if (mode == 3) {
                            if (Anywhered.RELATION_FREINDS.equals(data
                                    .getDesc())) {
                                msg = "已经成为好友！";
                            }
                            else {
                                msg = "添加关注成功";
                            }
                            try {
                                item.setRelation(Anywhered.RELATION_I_FOLLOW);
                            }
                            catch (NumberFormatException e) {
                            }
                        }
                        else {
                            msg = "发送成功";
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // If no listed user matched, the toast still shows the default message.
                Toast.makeText(Anywhered.getHxInstance(), msg,
                        Toast.LENGTH_SHORT).show();
            }
            else {
                ErrorToaster.showToast(Anywhered.getHxInstance(), error);
            }
        }
        finally {
            // The pending-action flag is cleared even if building the message throws, so onResume
            // stops reopening the progress dialog.
            state.setLoading(false);
        }
    }

    @Override
    public void refresh2() {
        loadUsers(false, 0);
    }

    private void showProgress(String title, String msg) {
        progressDialog = null;
        // The dialog is cancelable, so the user can dismiss it with back; nothing here stops the
        // running task.
        progressDialog = ProgressDialog.show(getActivity(), title, msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void onListItemClick(AdapterView<?> listview, View view,
            int position, long id) {
        // A null item at the clicked position is treated as the load-more row and requests the
        // next page, with the current list size as the offset.
        if (listview.getAdapter() != null) {
            UserData user = (UserData) adapter.getItem(position);
            if (user == null) {
                if (!loading) {
                    adapter.setSearching(true);
                    loading = true;
                    loadUsers(true, state.getUsers().size());
                }
            }
        }
    }

    private void appendUsers(List<UserData> requests) {
        // Example: after a fresh load of 20, loadedCount is 20; appending 20 more makes it 40, and
        // the 40-item list reaches it, so the adapter gets a copy. A further append of 5 makes it
        // 60 against 45 items, so the adapter gets the state's own list.
        loadedCount += 20;
        state.getUsers().addAll(requests);
        if (state.getUsers().size() >= loadedCount) {
            List<UserData> users = new ArrayList<UserData>();
            users.addAll(state.getUsers());
            ((ItemListAdapter) adapter).setItems(users);
        }
        else {
            ((ItemListAdapter) adapter).setItems(state.getUsers());
        }
    }

    private void onUsersLoaded(List<UserData> requests, Exception error) {
        try {
            if (requests != null) {
                // A fresh load resets the page counter; a null result, as after an error or
                // cancellation, leaves an empty list, and the error is not used here.
                loadedCount = 20;
                state.setUsers(requests);
                if (requests.size() >= loadedCount && pagingEnabled) {
                    List<UserData> users = new ArrayList<UserData>();
                    users.addAll(requests);
                    ((ItemListAdapter) adapter).setItems(users);
                }
                else {
                    ((ItemListAdapter) adapter).setItems(state.getUsers());
                }
            }
            else {
                ((ItemListAdapter) adapter).setItems(new ArrayList<UserData>());
            }
        }
        finally {
            // setListAdapter runs in finally, so the list is attached again on every path.
            setListAdapter(adapter);
        }
    }

    private void openUserInfo(UserData user) {
        Intent intent = new Intent(getActivity(),
                FriendAndStrangerInfoActivity.class);
        intent.putExtra(Anywhered.EXTRA_USER_ID, user.getId());
        intent.putExtra(Anywhered.EXTRA_USER_PHOTO, user.getPhoto());
        intent.putExtra(Anywhered.EXTRA_USER_PARCEL, user);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause; onResume shows it again if the relation action has not
        // finished.
        adapter.onPause();
        showRefreshingHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.onResume2();
        // isLoading is true from startRelationTask until the fragment's handleRelationResult
        // completes.
        if (state.isLoading()) {
            showProgress(
                    getResources().getString(R.string.add_friends_activity_label),
                    getResources().getString(
                            R.string.add_friends_progress_bar_message_send_request));
        }
    }

    private void showRefreshingHint() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Holds the listed users, the latest find and relation tasks, and the pending-action flag;
     * starting a task replaces the stored reference without cancelling the earlier one.
     */
    private static class UserListState {
        private List<UserData> users;

        FindUsersTask findTask;

        RelationActionTask relationTask;

        private boolean isLoadingFlag;

        public UserListState() {
            users = new ArrayList<UserData>();
            isLoadingFlag = false;
        }

        public List<UserData> getUsers() {
            return users;
        }

        public void startRelationTask(UserListFragment fragment, UserData user) {
            isLoadingFlag = true;
            relationTask = new RelationActionTask(fragment, user);
            relationTask.executeN();
        }

        public void startFindTask(UserListFragment fragment, boolean more,
                int page) {
            findTask = new FindUsersTask(fragment, more, page);
            findTask.executeN();
        }

        /**
         * The given list itself is kept, so later addAll calls in appendUsers change the list that
         * was passed in.
         */
        public void setUsers(List<UserData> users) {
            this.users = users;
        }

        public void setLoading(boolean isLoading) {
            isLoadingFlag = isLoading;
        }

        public boolean isLoading() {
            return isLoadingFlag;
        }
    }

    @Override
    public void onQueryMore2() {
        // Uses the same guard and offset as a click on the load-more row in onListItemClick.
        if (!loading) {
            adapter.setSearching(true);
            loading = true;
            loadUsers(true, state.getUsers().size());
        }
    }

    public void loadUsers(boolean flag, int page) {
        // A refresh (flag false) empties the list and the adapter before the fetch, so old rows
        // vanish while loading; load-more keeps them.
        if (!flag) {
            state.setUsers(new ArrayList<UserData>());
            ((ItemListAdapter) adapter).setItems(state.getUsers());
        }
        state.startFindTask(this, flag, page);
    }

    /**
     * Holds a reference to the fragment and the error from the fetch, which handleUsers reads once
     * the task completes.
     */
    private static class FindUsersTask extends BaseTask {
        private UserListFragment fragment;

        private boolean loadMore = false;

        private int page;

        private Exception error;

        public FindUsersTask(UserListFragment fragment, boolean more, int page) {
            this.fragment = fragment;
            loadMore = more;
            this.page = page;
        }

        /**
         * Semantics: - returns null => Query error. no exception allowed.
         */
        protected List<UserData> queryUsers(Void... params) {
            // Returns null on any exception and keeps the exception in error for handleUsers and
            // onLoadFailed.
            List<UserData> result = null;

            try {
                result = fragment.fetchUsers(page, 20);
            }
            catch (Exception e) {
                CommonUtil.logInfo("FindUsersTask: Exception doing find users by name"
                        + e);
                error = e;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            handleUsers((List<UserData>) result);
        }

        protected void handleUsers(List<UserData> result) {
            if (fragment != null) {
                // A fresh load always goes to onUsersLoaded, even on failure; load-more releases
                // the paging guard and appends only a non-null result.
                if (!loadMore) {
                    fragment.onUsersLoaded(result, error);
                }
                else {
                    fragment.loading = false;
                    fragment.adapter.setSearching(false);
                    if (result != null) {
                        fragment.appendUsers(result);
                    }
                }
            }

            if (result == null) {
                fragment.onLoadFailed(error);
            }
            else {
                // True only for a full page of 20: 20 results pass true, 7 pass false.
                fragment.onLoadComplete((result.size() >= 20 ? true
                        : false));
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled search is reported as a failed fresh load, which empties the list.
            if (fragment != null) {
                fragment.onUsersLoaded(null, new Exception(
                        "users search cancelled."));
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return queryUsers((Void[]) args);
        }
    }

    /**
     * Sends one relation request for a single user. The action depends on getDefaultMode, and a
     * success updates the database, follow counts, cached chat user records and a local broadcast
     * before the fragment's handleRelationResult runs.
     */
    private static class RelationActionTask extends BaseTask {
        private UserListFragment fragment;

        private UserData user;

        private Exception error;

        public RelationActionTask(UserListFragment fragment, UserData user) {
            this.fragment = fragment;
            this.user = user;
        }

        protected BaseData runRelationAction(Void... param) {
            BaseData data = null;
            try {
                // Mode 1 requests friendship, mode 2 removes or adds a black-list entry depending
                // on the user's current flag, mode 3 follows and mode 4 defollows; a null user or
                // any other mode leaves data null.
                if (user != null) {
                    if (fragment.getDefaultMode() == 1) {
                        data = ActionClient.getInstance().getFriendAction()
                                .requestFriend(user.getId());
                    }
                    else if (fragment.getDefaultMode() == 2) {
                        if (Anywhered.RELATION_IS_BLACK_USER.equals(user
                                .getIsBlack())) {
                            data = ActionClient.getInstance()
                                    .getBlackSettingAction()
                                    .removeBlackUser(user.getId());
                        }
                        else {
                            data = ActionClient.getInstance()
                                    .getBlackSettingAction()
                                    .addBlackUser(user.getId());
                        }
                    }
                    else if (fragment.getDefaultMode() == 3) {
                        data = ActionClient.getInstance().getFriendAction()
                                .follow(user.getId());
                    }
                    else if (fragment.getDefaultMode() == 4) {
                        data = ActionClient.getInstance().getFriendAction()
                                .defollow(user.getId());
                    }
                }

            }
            catch (Exception e) {
                CommonUtil
                        .logInfo("SendToBeRequestTask: Exception doing send to be request."
                                + e);
                // The exception is kept for handleRelationResult, which passes it on to the
                // fragment's error toast.
                error = e;
            }
            return data;
        }

        @Override
        protected void onPostExecute(Object data) {
            handleRelationResult((BaseData) data);
        }

        protected void handleRelationResult(BaseData data) {
            try {
                UserData doneUser = null;
                if (fragment != null) {
                    // A null reply or null result leaves doneUser null, so the fragment shows the
                    // error instead of a success message.
                    if (data != null && data.getResult() != null) {
                        if (!data.getResult().equals("success")) {
                            // A reply containing the duplicate-send text still passes the user on
                            // as done, so the fragment shows its success message even though error
                            // is also set.
                            if (data.getDesc() != null
                                    && data.getDesc().contains("重复发送")) {
                                doneUser = user;
                            }
                            error = new BaseException(data.getDesc());
                        }
                        else {
                            // Mode 2 skips this block; its black-list change is stored by the
                            // fragment's handleRelationResult.
                            if (fragment.getDefaultMode() == 1
                                    || fragment.getDefaultMode() == 3
                                    || fragment.getDefaultMode() == 4) {
                                if (data.getDesc() != null
                                        && Anywhered.RELATION_FREINDS
                                                .toString().equals(
                                                        data.getDesc())) {
                                    // 成为好友
                                    user.setRelation(Anywhered.RELATION_FREINDS);
                                    // Reads slot 1 of the follow counts, lowers it by one and
                                    // clamps at zero (0 becomes -1 and is stored as 0); slot 0 is
                                    // passed as null.
                                    int counts = PreferenceCacheHelper
                                            .getFollowCounts(fragment
                                                    .getMyApplication())[1] - 1;
                                    counts = counts < 0 ? 0 : counts;
                                    PreferenceCacheHelper
                                            .setFollowCounts(
                                                    fragment.getMyApplication(),
                                                    null, counts);

                                    fragment.dbHelper.updateUser2(user);
                                    UserDataExt iitem = UserInfoLoader
                                            .getInstance(
                                                    fragment.getMyApplication())
                                            .getUser(user.getId());
                                    if (iitem != null) {
                                        iitem.setRelation(Anywhered.RELATION_FREINDS);
                                        UserUtils.putUserInfo(user.getId(),
                                                iitem);
                                    }
                                }
                                else {
                                    // 不是好友
                                    // 关注成功 //取消关注成功
                                    if (fragment.getDefaultMode() == 3) {
                                        // On a successful follow, the relation becomes
                                        // RELATION_I_FOLLOW in the list item, the database and the
                                        // cached record, and slot 0 of the follow counts rises by
                                        // one, with slot 1 passed as null.
                                        user.setRelation(Anywhered.RELATION_I_FOLLOW);
                                        fragment.dbHelper.updateUser2(user);
                                        UserDataExt iitem = UserInfoLoader
                                                .getInstance(
                                                        fragment.getMyApplication())
                                                .getUser(user.getId());
                                        if (iitem != null) {
                                            iitem.setRelation(Anywhered.RELATION_I_FOLLOW);
                                            UserUtils.putUserInfo(user.getId(),
                                                    iitem);
                                        }
                                        int counts = PreferenceCacheHelper
                                                .getFollowCounts(fragment
                                                        .getMyApplication())[0] + 1;
                                        PreferenceCacheHelper
                                                .setFollowCounts(
                                                        fragment.getMyApplication(),
                                                        counts, null);
                                    }
                                    if (fragment.getDefaultMode() == 4) {
                                        // On a successful defollow, the list item and database
                                        // relation are reset to RELATION_STRANGER before the
                                        // cached record is adjusted.
                                        user.setRelation(Anywhered.RELATION_STRANGER);
                                        fragment.dbHelper.updateUser2(user);
                                        UserDataExt iitem = UserInfoLoader
                                                .getInstance(
                                                        fragment.getMyApplication())
                                                .getUser(user.getId());
                                        if (iitem != null) {
                                            if (iitem.getRelation() == Anywhered.RELATION_FREINDS
                                                    && iitem.getRelation() == Anywhered.RELATION_FOLLOW_ME) {
                                                iitem.setRelation(Anywhered.RELATION_FOLLOW_ME);
                                            }
                                            else {
                                                iitem.setRelation(Anywhered.RELATION_STRANGER);
                                            }
                                            UserUtils.putUserInfo(user.getId(),
                                                    iitem);
                                        }
                                    }
                                }
                                // 发送广播
                                PushData mData = new PushData();
                                // Every successful mode 1, 3 or 4 reply sends a friend-type
                                // PushData for this user through the local broadcast manager.
                                mData.setUserId(user.getId());
                                mData.setType("friend");
                                Intent intent = new Intent(
                                        "com.cybero.sns.android.anywhered.push.INTENT_BROADCASE");
                                intent.putExtra("EXTRA_INTENT_PUSHDATA",
                                        mData);
                                fragment.broadcastManager.sendBroadcast(intent);
                            }
                            // Mode 2 successes also reach this line, with no database or broadcast
                            // work in this method.
                            doneUser = user;
                        }
                    }
                    fragment.handleRelationResult(doneUser, error, data);
                }
            }
            finally {
                // The dialog is dismissed in finally, whatever the outcome.
                fragment.showRefreshingHint();
            }

        }

        @Override
        protected void onCancelled() {
            if (fragment != null) {
                // A cancelled action is passed on as a failure, which also clears the
                // pending-action flag.
                fragment.handleRelationResult(null, new Exception(
                        "Friend invitation cancelled."), null);
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return runRelationAction((Void[]) args);
        }

        @Override
        protected void onPreExecute() {
            // Only modes 1 and 2 show a dialog here; the mode 2 wording follows the black flag as
            // it stood before the request.
            if (fragment.getDefaultMode() == 1) {
                fragment.showProgress(
                        fragment.getResources().getString(
                                R.string.add_friends_activity_label),
                        fragment.getResources().getString(
                                R.string.add_friends_progress_bar_message_send_request));
            }
            else if (fragment.getDefaultMode() == 2) {
                if (Anywhered.RELATION_IS_BLACK_USER.equals(user.getIsBlack())) {
                    fragment.showProgress("从黑名单解除", "正在从黑名单中解除，请稍候...");
                }
                else {
                    fragment.showProgress("加入黑名单", "正在把TA加入黑名单，请稍侯...");
                }
            }
        }
    }

    /**
     * Called from onViewCreated after mode is set but before adapter and state are assigned, so an
     * implementation must not load users or touch the adapter here.
     */
    public abstract void initViews();

}
