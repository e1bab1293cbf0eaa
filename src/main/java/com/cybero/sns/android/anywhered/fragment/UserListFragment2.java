/*
 * Shows one of several user lists, chosen by the FRAGMENT_FLAG argument (default 2). Types 2 and 3
 * load through LikedListLoadTask and LikeListTask, while types 4 and 5 use FollowListTask with
 * request types 73 and 72. Every task reports to one callback. On refresh it first clears the
 * adapter's items, then appends the new users to the loader's list and gives that list to the
 * adapter. A page of 20 or more users keeps query-more enabled. For type 3, users who are not
 * flagged as new VIPs get a membership popup. A local broadcast receiver refreshes types 4 and 5
 * when a "friend" push arrives.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.VisitorListActivity;
import com.cybero.sns.android.anywhered.push.PushData;
import com.cybero.sns.android.anywhered.tasks.FollowListTask;
import com.cybero.sns.android.anywhered.tasks.LikeListTask;
import com.cybero.sns.android.anywhered.tasks.LikedListLoadTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.CustomPopup;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.LoadingAdapter;
import com.cybero.sns.android.anywhered.widget.UserListAdapter;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChanceData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends List and Visitor List Fragment.
 */
public class UserListFragment2 extends RefreshableListFragment implements
		View.OnClickListener {

	private UserListLoader loader;
	private UserListAdapter adapter;
	private LoadingAdapter<UserData> listAdapter;
	private LocalBroadcastManager broadcastManager;
	private CustomPopup popupWindow;
	/**
	 * Selects both the loading task and the result handling; set from the fragment arguments in
	 * onCreate.
	 */
	public int listType;
	boolean initialized = false;

	/**
	 * The user id is stored only when non-null; onCreate then falls back to the logged-in user's
	 * id.
	 */
	public static UserListFragment2 newInstance(int frameType, Integer uId) {
		UserListFragment2 fragment = new UserListFragment2();
		Bundle b = new Bundle();
		if (uId != null)
			b.putInt(Anywhered.EXTRA_USER_ID, uId);
		b.putInt(FRAGMENT_FLAG, frameType);
		fragment.setArguments(b);
		return fragment;
	}

	private Handler handler = new Handler();

	private TaskCallback callback = new TaskCallback() {
		private String description;

		@Override
		public void onResult(int type, Object result, Exception error) {
			// A null result counts as a failure and is passed on with its error.
			if (result == null) {
				onLoadFailed(error);
			} else {
				// isRefreshing is set by refresh2, so the first answer after a refresh replaces
				// the shown rows instead of appending to them.
				if (loader.isRefreshing) {
					adapter.getItems().clear();
				}
				Object result2 = null;
				switch (type) {
				case 14:
				case 15:
					// Completion is reported before the data is checked; if the chance data has no
					// users, it reports again with false and returns without touching the list.
					onLoadComplete(true);
					Pair<BaseData, ChanceData> pair = (Pair<BaseData, ChanceData>) result;
					ChanceData chance = (ChanceData) pair.second;
					if (pair.first != null
							&& pair.first.getDesc() != null) {
						description = pair.first.getDesc();
					}
					if (chance != null && chance.getUsers() != null) {
						showAddress(chance.getAddress());
						result2 = chance.getUsers();
					} else {
						onLoadComplete(false);
						return;
					}
					break;

				// These result types already carry the user list itself.
				case 72:
				case 73:
					result2 = result;
					break;

				// Liked-user results are appended and paged like the others but return early, so
				// they never raise the popup.
				case 75:
					List<UserData> likedUsers = (List<UserData>) result;
					if (loader.isRefreshing) {
						loader.isRefreshing = false;
					}
					loader.addUsers(likedUsers);
					((ItemListAdapter) listAdapter).setItems(loader.getUsers());
					onLoadComplete(likedUsers.size() >= 20);
					return;
				// Unknown result types are ignored without ending the load state.
				default:
					return;
				}

				List<UserData> users = (List<UserData>) result2;
				if (loader.isRefreshing) {
					loader.isRefreshing = false;
				}
				loader.addUsers(users);
				((ItemListAdapter) listAdapter).setItems(loader.getUsers());
				// The load counts as full when the page has 20 or more users, for example 20 keeps
				// paging and 12 stops it.
				onLoadComplete(users.size() >= 20);

				if (!PreferenceCacheHelper.isNewVip(mAnywhered)) {
					// The popup is only for list type 3, and it casts the host to
					// VisitorListActivity, so type 3 must run inside that activity.
					if (listType == 3) {
						popupWindow = CommonUtil
								.createOptionDialog(
										getActivity(),
										description != null ? description
												: "会员专属服务,请充值会员!",
										((VisitorListActivity) getActivity())
												.getTitleTextView(),
										R.layout.pop_no_title,
										UserListFragment2.this);
					}
				}
			}
		}
	};

	@Override
	public void refresh2() {
		adapter.notifyDataSetChanged();
		// Marks the refresh so the callback clears the old rows, then reloads from index 0 with a
		// fresh list.
		loader.isRefreshing = true;
		adapter.reset();
		loader.load(0, true);

	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {

		// User type 0 goes to the login check instead of the profile screen.
		if (PreferenceCacheHelper.getUserType(mAnywhered) == 0) {
			DialogHelper.checkLoginAndRedirect(getActivity());
		} else {
			UserData user = (UserData) listAdapter.getItem(position);
			if (user != null) {
				Intent intent = new Intent(getActivity(),
						FriendAndStrangerInfoActivity.class);
				intent.putExtra(Anywhered.EXTRA_USER_ID, user.getId());
				intent.putExtra(Anywhered.EXTRA_USER_PHOTO, user.getPhoto());
				intent.putExtra(Anywhered.EXTRA_USER_PARCEL, user);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onQueryMore2() {
		// The start index is the number of users already loaded, for example 40 after two full
		// pages; only types 4 and 5 pass it to the server.
		loader.load(loader.getUsers().size(), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negativeButton:
			finish();
			break;
		case R.id.positiveButton:
			Intent intent = new Intent(getActivity(), MemberShipActivity.class);
			intent.putExtra("orderFromUser",
					PreferenceCacheHelper.getUserId(getActivity()));
			// Same membership flow as the gift list, but with origin code 13.
			intent.putExtra("orderOrigin", 13);
			startActivity(intent);
			finish();
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without an explicit user id in the arguments, the logged-in user's id is used.
		Integer uId = (bundle == null || !bundle
				.containsKey(Anywhered.EXTRA_USER_ID)) ? PreferenceCacheHelper
				.getUserId(mAnywhered) : bundle
				.getInt(Anywhered.EXTRA_USER_ID);

		// Defaults to the friends list when no FRAGMENT_FLAG is given.
		listType = 2;
		if (bundle != null && bundle.containsKey(FRAGMENT_FLAG)) {
			listType = bundle.getInt(FRAGMENT_FLAG);
		}

		loader = new UserListLoader(this, uId, listType);
		adapter = new UserListAdapter(getActivity(), getMyApplication(),
				true);
		((ItemListAdapter) adapter).setItems(loader.getUsers());

		// The receiver is registered in onCreate and removed in onDestroy, so it stays active
		// across view recreation.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(pushReceiver, new IntentFilter(
				"com.cybero.sns.android.anywhered.push.INTENT_BROADCASE"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(pushReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the pause to the adapter, which onResume reverses through onResume2.
		adapter.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.onResume2();
		}
	}

	@Override
	public int refreshTime() {
		return REFRESH_TIME;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each of the four known types uses the same adapter in a single column.
		if (listType == 2) {
			listAdapter = adapter;
			setColumnNum(1);
		} else if (listType == 3) {
			listAdapter = adapter;
			setColumnNum(1);
		} else if (listType == 4) {
			listAdapter = adapter;
			setColumnNum(1);
		} else if (listType == 5) {
			listAdapter = adapter;
			setColumnNum(1);
		}

		getListView().setAdapter(listAdapter);
		// The first load is not marked as a refresh, so its results are appended to the empty
		// list.
		manualRefresh2(false);
		loader.load(0, false);
	}

	/**
	 * Static, so it reaches the activity and callback only through its owner reference.
	 */
	private static class UserListLoader {
		private Integer userId;
		private int listType;
		private List<UserData> users;
		/**
		 * Set by refresh2 and cleared by the callback once the first refreshed page is applied.
		 */
		private boolean isRefreshing;

		private LikedListLoadTask friendTask;
		private LikeListTask visitorTask;
		private FollowListTask chanceTask;
		private UserListFragment2 owner;

		public UserListLoader(UserListFragment2 owner, Integer userId,
				int type) {
			this.owner = owner;
			this.userId = userId;
			this.listType = type;
			this.users = new ArrayList<UserData>();
		}

		public List<UserData> getUsers() {
			return users;
		}

		public void loadChance(int startIndex, int type) {

			// Only one FollowListTask runs at a time; further calls are dropped while it is busy.
			if (CommonUtil.isTaskFinished(chanceTask)) {
				chanceTask = new FollowListTask(owner.getActivity(),
						startIndex, type, owner.callback);
				chanceTask.executeN();
			}
		}

		/**
		 * Routes to the task for the list type; any other type loads nothing.
		 */
		public void load(int startIndex, boolean isRefresh) {
			switch (listType) {
			case 2:
				loadFriends(isRefresh);
				break;
			case 3:
				loadVisitors(isRefresh);
				break;
			case 4:
				loadChance(startIndex, 73);
				break;
			case 5:
				loadChance(startIndex, 72);
				break;
			}

		}

		public void addUsers(List<UserData> users) {
			this.users.addAll(users);
		}

		public void loadFriends(boolean isRefresh) {
			if (CommonUtil.isTaskFinished(friendTask)) {
				List<UserData> us = null;
				// A refresh hands the task a new list, while paging hands it the accumulated
				// users.
				if (isRefresh) {
					us = new ArrayList<UserData>();
				} else {
					us = this.users;
				}
				friendTask = new LikedListLoadTask(owner.getActivity(),
						 isRefresh, us,
						owner.callback);
				friendTask.executeN();
			}
		}

		public void loadVisitors(boolean isRefresh) {
			if (CommonUtil.isTaskFinished(visitorTask)) {
				List<UserData> us = null;
				if (isRefresh) {
					us = new ArrayList<UserData>();
				} else {
					us = this.users;
				}
				visitorTask = new LikeListTask(owner.getActivity(), userId,
						 isRefresh, us,
						owner.callback);
				visitorTask.executeN();
			}
		}
	}

	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or any exception while reading the push data is swallowed, so the
			// receiver never throws.
			if (intent == null) {
				return;
			}
			try {
				PushData pd = (PushData) intent
						.getSerializableExtra("EXTRA_INTENT_PUSHDATA");
				// Only "friend" pushes refresh the list, and only for list types 4 and 5.
				if (pd != null
						&& "friend".equals(pd.getType())
						&& (listType == 5 || listType == 4)) {
					refresh2();
				}
			} catch (Exception e) {
			}
		}
	};

}
