/*
 * Shows a paged list of VIP users that reloads on pull-down and loads more on pull-up. loadUsers
 * first serves a cached first page while the list is empty. Otherwise it starts a GetVipUsersTask
 * at offset 0 for a refresh, or at the current list size for more. loadCallback passes results to
 * showUsers and tells the base class whether another page may exist. isRefresh decides both the
 * offset and whether showUsers replaces and caches or appends.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.app.RefreshableListActivity;
import com.cybero.sns.android.anywhered.tasks.GetVipUsersTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.UserListAdapter;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipListActivity extends RefreshableListActivity {

	private UserListAdapter adapter;

	private Anywhered app;

	private boolean isRefresh = true;

	private List<UserData> userList = new ArrayList<UserData>();

	private GetVipUsersTask loadTask;

	private TaskCallback loadCallback = new TaskCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResult(int resultType, Object result, Exception exception)
				throws Exception {

			// Loading ends before the result is examined, and the page-size test below decides
			// whether a footer load is still offered. With pages of 20, a reply of 20 users keeps
			// loading open, while 7 or 0 users end the list.
			onLoadComplete(true);
			Pair pair = (Pair) result;
			if (pair != null) {
				List<UserData> users = (List<UserData>) pair.second;
				if (users != null && !users.isEmpty()) {
					showUsers(users);
					// 如果size % 20 != 0，很明显已经没有数据了，就不要去加载footer
					if (users.size() % 20 != 0) {
						onLoadComplete(false);
					} else {
						onLoadComplete(true);
					}
				} else {
					onLoadComplete(false);
				}
			} else {
				onLoadComplete(false);
			}

		}
	};

	public void loadUsers() {
		// A running task blocks new loads. The cache is read only while nothing is shown yet, and
		// a cache hit returns without starting a task.
		if (CommonUtil.isTaskFinished(loadTask)) {
			if (userList.isEmpty()) {
				List<UserData> cacheList;
				try {
					cacheList = app.cacheReadObject(List.class,
							"vip_LIST_PEOPLE", 10d);
				} catch (Exception e) {
					cacheList = null;
					e.printStackTrace();
				}
				if (cacheList != null) {
					showUsers(cacheList);
					onLoadComplete(true);
					return;
				}
			}

			// A refresh fetches from offset 0; loading more uses the number of users already
			// shown, for example 40 after two full pages.
			if (isRefresh)
				loadTask = new GetVipUsersTask(this, 0, loadCallback);
			else
				loadTask = new GetVipUsersTask(this, userList.size(),
						loadCallback);
			loadTask.executeN();
		}

	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		UserData ud = (UserData) adapter.getItem(position);

		Intent intent = new Intent(VipListActivity.this, FriendAndStrangerInfoActivity.class);
		intent.putExtra(Anywhered.EXTRA_USER_ID, ud.getId());
		intent.putExtra(Anywhered.EXTRA_USER_PHOTO, ud.getPhoto());
		intent.putExtra(Anywhered.EXTRA_USER_PARCEL, ud);
		startActivity(intent);
	}

	/**
	 * On refresh, caches the first page and replaces the list;
	 * otherwise appends the users.
	 * @param users
	 */
	public void showUsers(List<UserData> users) {
		// The first page is copied into a new ArrayList before caching. The adapter holds userList
		// itself, so changing it and notifying redraws the rows.
		if (this.isRefresh) {
			List<UserData> firstPageUsers = new ArrayList<UserData>();
			firstPageUsers.addAll(users);
			app.cacheSaveObject((Serializable) firstPageUsers, "vip_LIST_PEOPLE");
			userList.clear();
			userList.addAll(users);
		} else {
			userList.addAll(users);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void queryMore2() {
		isRefresh = false;// pullup the footer get the data
		loadUsers();
	}

	@Override
	public void refreshList() {
		adapter.reset();
		isRefresh = true;// 下拉刷新重新去取得最新数据
		loadUsers();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("会员专区");

		app = (Anywhered) getApplication();

		adapter = new UserListAdapter(this, getMyApplication(), true);
		((ItemListAdapter) adapter).setList(userList);
		getListView().setAdapter(adapter);

		// The first load runs with isRefresh false. With the list empty it tries the cache; on a
		// miss it fetches from offset 0 and appends the result without caching it.
		isRefresh = false;
		setRefreshing(false);
		loadUsers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.onResume2();
	}
}
