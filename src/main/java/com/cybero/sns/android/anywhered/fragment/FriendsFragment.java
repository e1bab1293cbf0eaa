/*
 * Shows the user's friends as a list with a search bar, a letter index strip and an empty-state
 * footer. onViewCreated registers three local broadcast receivers and a sync progress listener,
 * then setupViews shows the application's cached mFriends or starts a manual refresh. Loading and
 * searching go through SearchController, whose SearchTask reads friends from the user database in
 * the background, sorts them with friendComparator, copies them into mFriends and hands the result
 * to the adapter. The friends field is shared by the task and the text watcher, which restores the
 * full list when the search box is cleared. onDestroy cancels the search, removes the hint overlay
 * and unregisters the receivers.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.AddFriendListActivity;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.push.PushData;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.FriendSyncTask;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PinyinUtil;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.anywhered.util.VernierTextView;
import com.cybero.sns.android.anywhered.widget.ContactListAdapter;
import com.cybero.sns.android.model.UserDataExt;
import com.easemob.chatchange.activity.ChatMsgActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendsFragment extends RefreshableListFragment {

	private ContactListAdapter adapter;
	private UserSqlHelper userDb;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Replaced by the database result on each null-key search; filterFriends reads it as the
	 * search source and the text watcher shows it when the search text is emptied.
	 */
	private List<UserDataExt> friends = new ArrayList<UserDataExt>();
	/**
	 * Created with the fragment, so sync progress callbacks and the delayed hint hiding are run on
	 * the thread that created the fragment.
	 */
	private Handler handler = new Handler();
	private WindowManager windowManager;
	private InputMethodManager inputMethodManager;
	private SearchController searchController;

	private TextView hintView;
	private TextView emptyView;
	private VernierTextView indexView;
	private View searchBar;
	private EditText searchEdit;
	private Button searchButton;
	/**
	 * Re-posts each progress callback through handler, so onLoadProgress runs on the handler's
	 * thread rather than on the caller's.
	 */
	private FriendSyncTask.ProgressListener progressListener = new FriendSyncTask.ProgressListener() {

		@Override
		public void onProgress(final String task, final int num, final int total) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (LogHelper.logEnabled) {
						Log.d("FriendsListInfoActivity", "--FriendsListInfoActivity==》num = " + num + " total=" + total);
					}
					FriendsFragment.this.onLoadProgress(task, num, total);
				}
			});
		}
	};

	/**
	 * Any approve-all-friend-requests broadcast restarts the application's friend sync through
	 * refresh2.
	 */
	private BroadcastReceiver approveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh2();
		}
	};

	/**
	 * Only pushes whose type is "friend" trigger a full reload, which is a search with a null key;
	 * an exception while reading the extra is swallowed.
	 */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					PushData push = (PushData) intent.getSerializableExtra("EXTRA_INTENT_PUSHDATA");
					if (push != null && "friend".equals(push.getType())) {
						if (adapter != null && searchController != null) {
							searchController.search(null);
						}
					}
				} catch (Exception e) {

				}
			}
		}
	};

	/**
	 * Updates the remark of the first displayed friend whose id matches and redraws the list; a
	 * missing id extra reads as 0, and if no item matches nothing changes.
	 */
	private BroadcastReceiver remarkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Integer userId = intent.getIntExtra(Anywhered.EXTRA_USER_ID, 0);
			String remarks = intent.getStringExtra(Anywhered.EXTRA_USER_REMARKS);
			for (UserDataExt ue : adapter.getItems()) {
				if (ue.getId().equals(userId)) {
					ue.setRemark(remarks);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};

	/**
	 * When num reaches total the sync is done: friends are reloaded, the empty state is set from
	 * mFriends as it stands before that reload finishes, and loading ends unless a sync is still
	 * running. At exactly num = 100 with a larger total, e.g. 100 of 250, the cached list is shown
	 * early; num = 150 of 250 does nothing.
	 */
	private void onLoadProgress(String task, int num, int total) {
		if (num == total) {
			searchController.search(null);
			if (getMyApplication().mFriends == null || getMyApplication().mFriends.size() == 0) {
				updateEmptyState(false);
			} else {
				updateEmptyState(true);
			}
			if (!FriendSyncTask.isSyncing())
				onLoadComplete(false);
		} else if (num == 100 && num < total) {
			adapter.setItems(getMyApplication().mFriends);
		}
	}

	/**
	 * A null result leaves the adapter's current items in place; ex is not consulted.
	 */
	private void onFriendsLoaded(List<UserDataExt> users, Exception ex) {
		if (users != null) {
			adapter.setItems(users);
		}
	}

	/**
	 * Starts the application-level friend sync; its results come back through progressListener,
	 * which onViewCreated registered.
	 */
	@Override
	public void refresh2() {
		mAnywhered.startFriendsTask();
	}

	@SuppressLint("InflateParams")
	protected void setupViews(View view) {
		// The letter hint is added straight to the activity window, not the fragment layout, so
		// onDestroy has to remove it; the flags keep it from taking focus or touches.
		hintView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.popup_char_hint, null);
		hintView.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT
		);
		windowManager = getActivity().getWindowManager();
		windowManager.addView(hintView, lp);

		searchBar = inflateHeader(R.layout.chat_search_bar_layout);
		searchEdit = (EditText) searchBar.findViewById(R.id.chat_search_bar_edittext);
		searchButton = (Button) searchBar.findViewById(R.id.chat_search_bar_button);
		searchEdit.setHint("输入昵称、备注名来搜索用户");
		// The button only hides the soft keyboard; any failure doing so is ignored.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				} catch (Exception e) {

				}
			}
		});
		emptyView = new TextView(getActivity());
		emptyView.setText("你还没有好友");
		emptyView.setTextSize(14);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooter(emptyView);
		getListView().setFooterDividersEnabled(false);

		// Each change to non-empty text starts a new filtered search; empty text hides the button
		// and shows the full friends list without querying.
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				if (!TextUtils.isEmpty(key)) {
					searchButton.setVisibility(View.VISIBLE);
					searchController.search(key);
				} else {
					searchButton.setVisibility(View.GONE);
					if (friends != null) {
						adapter.setItems(friends);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		setListAdapter(adapter);

		indexView = (VernierTextView) view.findViewById(R.id.FriendIndexView);
		indexView.setOnLetterChangeListener(new VernierTextView.IndexChangeListener() {
			@Override
			public void onTouchReleased() {
				hintView.setVisibility(View.GONE);
			}

			@Override
			public void onLetterChanged(char c) {
				hintView.setVisibility(View.VISIBLE);
				hintView.setText(String.valueOf(c));
				handler.removeCallbacks(hideHintRunnable);
				handler.postDelayed(hideHintRunnable, 500);
				if (c == '?') {
					getListView().setSelectionFromTop(0, 0);
				} else {
					char[] chars = adapter.getFirstChars();
					if (chars != null) {
						for (int i = 0; i < chars.length; i++) {
							char value = chars[i];
							if (c == value && i < getListView().getCount()) {
								getListView().setSelectionFromTop(i + 1, 0);
								break;
							}
						}
					}
				}
			}
		});
		// Assumes mFriends is non-null; an empty cache starts a manual refresh instead of showing
		// an empty list.
		if (getMyApplication().mFriends.size() > 0) {
			adapter.setItems(getMyApplication().mFriends);
			if (getMyApplication().mFriends != null && getMyApplication().mFriends.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			manualRefresh2(true);
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		// The row view is disabled as the chat opens; when redirectToComplement returns true, no
		// chat is started.
		v.setEnabled(false);
		UserDataExt user = (UserDataExt) adapter.getItem(position);
		if (user != null) {
			if (!DialogHelper.redirectToComplement(getActivity(), true)) {
				Intent it = new Intent(getActivity(), ChatMsgActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra(Anywhered.EXTRA_USER_PARCEL, user);
				it.putExtra(Anywhered.EXTRA_FROM_ACTIVIY, FriendsFragment.class.getName());
				startActivity(it);

			}
		}
	}

	/**
	 * Search bar, empty text and index strip are always switched together: all three follow
	 * haveData.
	 */
	protected void updateEmptyState(boolean haveData) {
		if (haveData) {
			searchBar.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			indexView.setVisibility(View.VISIBLE);
		} else {
			searchBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			indexView.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds only the latest task; search replaces currentTask without cancelling the one before,
	 * so cancelSearch stops only the most recent.
	 */
	private class SearchController {

		private SearchTask currentTask;

		public void cancelSearch() {
			if (currentTask != null) {
				currentTask.cancel(true);
			}
		}

		public void search(String key) {
			currentTask = new SearchTask(key);
			currentTask.executeN(new String[0]);
		}
	}

	/**
	 * A null keyword reloads every friend from the database; a non-null keyword filters the
	 * in-memory friends list.
	 */
	private class SearchTask extends BaseTask {

		private String keyword;
		private Exception error;

		public SearchTask(String key) {
			this.keyword = key;
		}

		protected List<UserDataExt> loadInBackground(String... params) {
			List<UserDataExt> users = null;
			try {
				if (keyword == null) {
					// mFriends is overwritten only when the database returns friends, so an empty
					// result leaves its old contents in place.
					friends = userDb.getUsersByRelation(Anywhered.RELATION_FREINDS);
					if (friends != null && friends.size() > 0) {
						Collections.sort(friends, friendComparator);
						getMyApplication().mFriends.clear();
						getMyApplication().mFriends.addAll(friends);
					}
					users = friends;
				} else {
					// Loads and caches friends first if no reload has produced a list yet.
					if (friends == null) {
						friends = userDb.getUsersByRelation(Anywhered.RELATION_FREINDS);
						Collections.sort(friends, friendComparator);
						getMyApplication().mFriends.clear();
						getMyApplication().mFriends.addAll(friends);
					}
					users = filterFriends();
				}
			} catch (Exception e) {
				// The error is kept for showResult, and users stays null, so the adapter keeps its
				// items.
				error = e;
			}
			return users;
		}

		/**
		 * Case-sensitive prefix match, tried in order on remark, name, pinyin of remark and pinyin
		 * of name; each friend is added at most once. E.g. remark "Bob" with keyword "Bo" matches
		 * on the first test.
		 */
		private List<UserDataExt> filterFriends() {
			if (friends != null) {
				ArrayList<UserDataExt> filterUesr = new ArrayList<UserDataExt>();
				for (UserDataExt ud : friends) {
					if (!TextUtils.isEmpty(ud.getRemark()) && ud.getRemark().startsWith(keyword)) {
						filterUesr.add(ud);
					} else if (!TextUtils.isEmpty(ud.getName()) && ud.getName().startsWith(keyword)) {
						filterUesr.add(ud);
					} else if (!TextUtils.isEmpty(ud.getRemark())
							&& PinyinUtil.toPinyin(ud.getRemark()).startsWith(keyword)) {
						filterUesr.add(ud);
					} else if (!TextUtils.isEmpty(ud.getName())
							&& PinyinUtil.toPinyin(ud.getName()).startsWith(keyword)) {
						filterUesr.add(ud);
					}
				}
				return filterUesr;
			}
			return null;
		}

		/**
		 * For a full reload, the empty state is judged from the adapter's items after
		 * onFriendsLoaded, then the adapter is set to friends; for a search, the empty text is
		 * hidden even with no matches.
		 */
		protected void showResult(List<UserDataExt> result) {
			onFriendsLoaded(result, error);
			if (keyword == null) {
				if (adapter.getItems() == null || adapter.getItems().size() == 0) {
					updateEmptyState(false);
				} else {
					updateEmptyState(true);
				}
				adapter.setItems(friends);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Bridges BaseTask's untyped entry point to loadInBackground by casting the params
			// array.
			return loadInBackground((String[]) params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			showResult((List<UserDataExt>) result);
		}
	}

	private Runnable hideHintRunnable = new Runnable() {
		@Override
		public void run() {
			showRefreshingHint();
		}
	};

	/**
	 * Hides the hint only while the fragment is attached and the overlay is still in a window, so
	 * a delayed run after teardown does nothing.
	 */
	public void showRefreshingHint() {
		if (isAdded() && hintView != null && hintView.getWindowToken() != null) {
			hintView.setVisibility(View.GONE);
		}
	}

	private Comparator<UserDataExt> friendComparator = new Comparator<UserDataExt>() {

		@Override
		public int compare(UserDataExt u1, UserDataExt u2) {
			return compareFriends(u1, u2);
		}

		// Orders by remark, else name, through PinyinUtil.compare; a friend with neither passes
		// null. A null friend on either side returns 1.
		public int compareFriends(UserDataExt u1, UserDataExt u2) {
			if (u1 == null || u2 == null) {
				return 1;
			}
			String name1 = null;
			String name2 = null;
			name1 = !TextUtils.isEmpty(u1.getRemark()) ? u1.getRemark() : (!TextUtils
					.isEmpty(u1.getName()) ? u1.getName() : null);
			name2 = !TextUtils.isEmpty(u2.getRemark()) ? u2.getRemark() : (!TextUtils
					.isEmpty(u2.getName()) ? u2.getName() : null);
			return PinyinUtil.compare(name1, name2);
		}

	};

	@Override
	public void inflateLayout() {
		addContentView(R.layout.friends_info_activity);
	}

	/**
	 * The adapter and search controller are created here because setupViews, run later from
	 * onViewCreated, uses both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		adapter = new ContactListAdapter(getActivity(), true, false);
		searchController = new SearchController();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// windowManager is only set in setupViews, so this teardown depends on the view having
		// been created.
		searchController.cancelSearch();
		windowManager.removeView(hintView);
		broadcastManager.unregisterReceiver(approveReceiver);
		broadcastManager.unregisterReceiver(pushReceiver);
		broadcastManager.unregisterReceiver(remarkReceiver);
	}

	@Override
	public void onFragmentRightTitleClick() {
		MobclickAgent.onEvent(getActivity(), "friendfragment_add_click", Anywhered.MCHANNEL);
		if (!DialogHelper.redirectToComplement(getActivity(), true)) {
			Intent it = new Intent(getActivity(), AddFriendListActivity.class);
			startActivity(it);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.onResume2();
	}

	/**
	 * Pull-to-refresh and load-more are turned off; userDb must be set before setupViews, since
	 * its manual refresh and any search read from it.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEnableQueryMore(false);
		setEnableRefresh(false);
		broadcastManager.registerReceiver(approveReceiver,
				new IntentFilter("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_APPROVE_ALLFRIEND_REQUEST"));
		broadcastManager.registerReceiver(pushReceiver,
				new IntentFilter("com.cybero.sns.android.anywhered.push.INTENT_BROADCASE"));
		broadcastManager.registerReceiver(remarkReceiver,
				new IntentFilter("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_REMARKS"));
		getMyApplication().registLoadFriendsProgress(progressListener);
		userDb = getMyApplication().getSqlHelperUser();
		setupViews(view);
	}

}
