/*
 * Shows the user's friends as a searchable list with an alphabetical index bar; its behaviour
 * depends on a list type passed as an argument (0 friend list, 1 and 2 open a chat, 3 pick friends
 * to add to a group). Friends come from the application's cached mFriends or from a
 * FriendSearchTask, which reads the user or chat database, sorts by remark or name and refreshes
 * that cache. The same task filters by keyword. Local broadcasts and a FriendSyncTask progress
 * listener trigger reloads. In type 3, taps toggle friends into selectedIds, and submitMembers
 * sends them with the group id through an AddGroupMemberTask whose result reaches
 * addMembersCallback.
 */
package com.cybero.sns.android.anywhered.fragment;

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
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FollowListActivity;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.push.PushData;
import com.cybero.sns.android.anywhered.tasks.AddGroupMemberTask;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.FriendSyncTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ChatSqlHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PinyinUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.anywhered.util.VernierTextView;
import com.cybero.sns.android.anywhered.widget.ContactListAdapter;
import com.cybero.sns.android.anywhered.widget.RecentContactItemView;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.applib.model.ConversationData;
import com.easemob.chatchange.activity.ChatMsgActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FriendListFragment extends RefreshableListFragment {

	private InputMethodManager inputMethodManager;
	private VernierTextView indexView;
	private EditText searchEdit;
	private Button searchButton;
	private View searchBar;
	private View recentContactsLayout;

	/**
	 * Built in onCreate; type 3 passes true as the last constructor argument for the selectable
	 * variant. Every load path ends in setItems on this adapter.
	 */
	private ContactListAdapter friendAdapter;
	private TextView emptyView;

	// 列表类型：0 好友列表，1 对话，2 聊天，3 添加群成员
	private int listType = 0;
	private Handler handler = new Handler();

	/**
	 * Unfiltered source list. FriendSearchTask replaces it when its keyword is null, filters it
	 * otherwise, and it restores the list when the search box is emptied. onDestroy sets it to
	 * null, which is why its readers check for null.
	 */
	private List<UserDataExt> allFriends = new ArrayList<UserDataExt>();
	/**
	 * Filled only for type 3 by loadRecentContacts, before initViews turns each entry into a row
	 * of the recent-contacts strip.
	 */
	private List<UserDataExt> recentContacts; // 最近聊過的5个好友

	/**
	 * Letter popup added straight to the activity window in onResume and removed in onPause, so
	 * those two calls must stay paired with the lifecycle.
	 */
	private TextView charHint;
	private WindowManager windowManager;
	private WindowManager.LayoutParams popupLayoutParams;

	private TextView iseeNumView;// 我能看到的好友数
	private TextView seemeNumView;// 能看到我的好友数

	/**
	 * Read from the host activity's intent extras in onCreate; stays null when the extra is
	 * absent, and submitMembers copies it into groupParam.
	 */
	private Integer groupId;
	// 添加群成员用的字段
	private ArrayList<Integer> selectedIds;
	/**
	 * Created only for type 3; submitMembers fills in members and group id before
	 * AddGroupMemberTask sends it.
	 */
	private GroupBaseParam groupParam;

	// 选中的id
	public static List<Integer> sharedSelectedIds;

	private TaskController taskController;
	private LocalBroadcastManager broadcastManager;

	private List<UserData> existingMembers;// 已经存在群组成员的Item

	/**
	 * Stores the list type under FRAGMENT_FLAG; onCreate reads it back with a default of 0.
	 */
	public static FriendListFragment newInstance(int listType) {
		FriendListFragment fragment = new FriendListFragment();
		Bundle data = new Bundle();
		data.putInt(FRAGMENT_FLAG, listType);
		fragment.setArguments(data);
		return fragment;
	}

	/**
	 * Runs on the handler thread through friendsProgressListener. num == total means the sync has
	 * finished: the counters are reread from the preference cache, a null-keyword search reloads
	 * from the database, and onLoadComplete runs only if FriendSyncTask reports no sync still
	 * running. When num is exactly 100 and still below total, the adapter gets the cached mFriends
	 * as an interim list; any other value does nothing. For example, with total 250, num 100 shows
	 * a partial list and num 250 triggers the full reload.
	 */
	private void onFriendsProgress(String username, int num, int total) {
		if (num == total) {
			int[] followStat = PreferenceCacheHelper
					.getFollowCounts(this.getMyApplication());
			iseeNumView.setText(followStat[0] + "");
			seemeNumView.setText(followStat[1] + "");
			taskController.search(null);
			if (getMyApplication().mFriends == null
					|| getMyApplication().mFriends.size() == 0) {
				showEmptyState(true);
			} else {
				showEmptyState(false);
			}
			
			if (!FriendSyncTask.isSyncing()) {
				this.onLoadComplete(false);
			}
		} else if (num == 100) {
			if (num < total) {
				friendAdapter.setItems(getMyApplication().mFriends);
			}
		}
	}

	/**
	 * Only task type 175 is handled. A null result is treated as a connection failure. A result of
	 * "success" shows a toast, broadcasts the refresh action so listening screens reload, and
	 * finishes. Any other result shows the server's desc, or a generic message when desc is empty.
	 */
	private TaskCallback addMembersCallback = new TaskCallback() {
		@Override
		public void onResult(int taskType, Object result, Exception exception)
				throws Exception {
			if (result == null) {
				Toast.makeText(mAnywhered, "连接服务器失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			} else {
				if (taskType == 175) {
					GroupDetailData addmembersback = (GroupDetailData) result;
					System.out.println("添加成员后的数据:" + addmembersback);
					if ("success".equals(addmembersback.getResult())) {
						Toast.makeText(mAnywhered, "添加成功", Toast.LENGTH_SHORT)
								.show();
						LocalBroadcastManager broadcastManager = LocalBroadcastManager
								.getInstance(mAnywhered);
						Intent intent = new Intent(
								"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_REFRESH");
						broadcastManager.sendBroadcast(intent);
						finish();
					} else {
						String desc = addmembersback.getDesc();
						if (!TextUtils.isEmpty(desc)) {
							Toast.makeText(mAnywhered, desc, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(mAnywhered, "添加失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};

	/**
	 * Posts each update to handler, which is created with the fragment, so onFriendsProgress runs
	 * on that handler's looper rather than on the caller's thread.
	 */
	private FriendSyncTask.ProgressListener friendsProgressListener = new FriendSyncTask.ProgressListener() {
		@Override
		public void onProgress(final String username, final int num,
				final int total) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (LogHelper.logEnabled) {
						Log.d("FriendsListInfoActivity",
								"--FriendsListInfoActivity==》num = " + num
										+ " total=" + total);
					}
					onFriendsProgress(username, num, total);
				}
			});
		}
	};

	/**
	 * Registered for every list type in onViewCreated; any matching broadcast goes to refresh2.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh2();
		}
	};

	/**
	 * Registered only when the list type is not 2, the same condition onDestroy uses to unregister
	 * it.
	 */
	private BroadcastReceiver approveReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh2();
		}
	};

	/**
	 * Reloads only for push data of type "friend", and only once the adapter and task controller
	 * exist. A failed cast or extra read is swallowed, so a malformed push is ignored.
	 */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					PushData pushData = (PushData) intent
							.getSerializableExtra("EXTRA_INTENT_PUSHDATA");
					if (pushData != null
							&& "friend".equals(pushData.getType())) {
						if (friendAdapter != null && taskController != null) {
							refresh2();
						}
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Updates in place the remark of the first adapter item whose id matches, then redraws the
	 * list. A missing id extra reads as 0.
	 */
	private BroadcastReceiver remarkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int friendId = intent.getIntExtra(Anywhered.EXTRA_USER_ID, 0);
			String remarks = intent
					.getStringExtra(Anywhered.EXTRA_USER_REMARKS);
			for (UserData userData : friendAdapter.getItems()) {
				if (userData.getId().equals(friendId)) {
					userData.setRemark(remarks);
					friendAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};

	@Override
	public void inflateLayout() {
		addContentView(R.layout.friends_info_activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加群组特有的字段
		Intent intent = getActivity().getIntent();
		if(null != intent){
			if(null != intent.getExtras()){
			     groupId = (Integer) intent.getExtras().get(
						Anywhered.EXTRA_GROUP_ID);
			}
		}
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Read here because every later lifecycle method and click handler branches on it.
		listType = getArguments().getInt(FRAGMENT_FLAG, 0);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		
		// 添加群成员列表使用可选择的适配器
		if (listType == 3) {
			friendAdapter = new ContactListAdapter(getActivity(), true, true);
			selectedIds = new ArrayList<Integer>();
			groupParam = new GroupBaseParam();
			sharedSelectedIds = new ArrayList<Integer>();
		} else {
			friendAdapter = new ContactListAdapter(getActivity(), true, false);
		}
		
		taskController = new TaskController();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistration mirrors onViewCreated: approve and push receivers exist only when the
		// list type is not 2.
		taskController.cancelTasks();

		if (listType != 2) {
			broadcastManager.unregisterReceiver(approveReceiver);
			broadcastManager.unregisterReceiver(pushReceiver);
		}
		broadcastManager.unregisterReceiver(remarkReceiver);
		broadcastManager.unregisterReceiver(refreshReceiver);
		// Resets the static selection so a later instance does not inherit this one's ids.
		sharedSelectedIds = null;
		allFriends = null;
	}

	@Override
	public void onFragmentLabRightClick() {
		super.onFragmentLabRightClick();
	}

	@Override
	public void onPause() {
		super.onPause();
		friendAdapter.onPause();
		// Must match the addView in onResume; removing a view that was never added to the window
		// manager throws.
		windowManager.removeView(charHint);
	}

	@Override
	public void onResume() {
		super.onResume();
		windowManager.addView(charHint, popupLayoutParams);
		friendAdapter.onResume2();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list has no paging, so loading more at the bottom is turned off.
		this.setEnableQueryMore(false);
		if (listType != 2) {
			IntentFilter approveFilter = new IntentFilter(
					"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_APPROVE_ALLFRIEND_REQUEST");
			broadcastManager.registerReceiver(approveReceiver, approveFilter);

			IntentFilter pushFilter = new IntentFilter(
					"com.cybero.sns.android.anywhered.push.INTENT_BROADCASE");
			broadcastManager.registerReceiver(pushReceiver, pushFilter);
		}

		IntentFilter refreshFilter = new IntentFilter(
				"com.cybero.sns.android.anywhered.intent.action.INTENT_REFRESH_FRIENDLIST");
		broadcastManager.registerReceiver(refreshReceiver, refreshFilter);

		IntentFilter remarkFilter = new IntentFilter(
				"com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_REMARKS");
		broadcastManager.registerReceiver(remarkReceiver, remarkFilter);

		// Recent contacts are built before initViews because initViews reads recentContacts to
		// fill the strip.
		if (listType == 3) {
			List<ConversationData> conversationLists = wrapConversations(loadConversations());
			loadRecentContacts(conversationLists);

			this.setEnableRefresh(false);
		}

		// From here on, friend sync progress reaches onFriendsProgress.
		this.getMyApplication().registLoadFriendsProgress(friendsProgressListener);
		
		initViews(view);
	}

	protected void initViews(View view) {
		charHint = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.popup_char_hint, null);
		charHint.setVisibility(View.INVISIBLE);
		// The popup is neither focusable nor touchable, so it never takes input away from the list
		// or index bar. TRANSLUCENT lets it draw over the list.
		popupLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = getActivity().getWindowManager();
		searchBar = inflateHeader(R.layout.chat_search_bar_layout);
		searchEdit = (EditText) searchBar.findViewById(R.id.chat_search_bar_edittext);
		searchButton = (Button) searchBar.findViewById(R.id.chat_search_bar_button);
		recentContactsLayout = searchBar.findViewById(R.id.layout_recent_contacts);

		searchEdit.setHint("输入昵称、备注名来搜索用户");
		// A non-empty keyword runs a search; an empty one restores the full list directly, without
		// a task. Hiding the keyboard is wrapped because its failure should not break the click.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = searchEdit.getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					taskController.search(keyword);
				} else {
					if (allFriends != null) {
						friendAdapter.setItems(allFriends);
					}
				}
				try {
					inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				} catch (Exception e) {
				}
			}
		});

		// The two follow counters are visible only on the plain friend list (type 0).
		if (this.listType == 0) {
			searchBar.findViewById(R.id.IseeRelativeLayout).setVisibility(View.VISIBLE);
			searchBar.findViewById(R.id.SeemeRelativeLayout).setVisibility(View.VISIBLE);
		} else {
			searchBar.findViewById(R.id.IseeRelativeLayout).setVisibility(View.GONE);
			searchBar.findViewById(R.id.SeemeRelativeLayout).setVisibility(View.GONE);
		}

		iseeNumView = (TextView) searchBar.findViewById(R.id.IseeNoTextView);
		seemeNumView = (TextView) searchBar.findViewById(R.id.SeemeNoTextView);
		int[] followStat = PreferenceCacheHelper.getFollowCounts(getActivity());
		iseeNumView.setText(followStat[0] + "");
		seemeNumView.setText(followStat[1] + "");

		searchBar.findViewById(R.id.IseeRelativeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent followIntent = new Intent(getActivity(), FollowListActivity.class);
				followIntent.putExtra(Anywhered.EXTRA_ACTION_TYPE, 4);
				startActivity(followIntent);
			}
		});
		searchBar.findViewById(R.id.SeemeRelativeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent followIntent = new Intent(getActivity(), FollowListActivity.class);
				followIntent.putExtra(Anywhered.EXTRA_ACTION_TYPE, 5);
				startActivity(followIntent);
			}
		});

		// Added as a list footer so the label scrolls with the list; footer dividers are off so no
		// line is drawn above it.
		emptyView = new TextView(getActivity());
		emptyView.setText("你还没有好友");
		emptyView.setTextSize(14);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		addFooter(emptyView);
		getListView().setFooterDividersEnabled(false);

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change drops focus from the search box.
				searchEdit.clearFocus();
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Each edit starts a new FriendSearchTask through taskController. Clearing the text hides
		// the button and puts back allFriends without a query.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String query = s.toString();
				if (!TextUtils.isEmpty(query)) {
					searchButton.setVisibility(View.VISIBLE);
					taskController.search(query);
				} else {
					searchButton.setVisibility(View.GONE);
					if (allFriends != null) {
						friendAdapter.setItems(allFriends);
					}
				}
			}
		});

		// Only recent contacts with non-null id, name and photo get a row, and the strip becomes
		// visible only when the list is non-empty.
		if (listType == 3) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout container = (LinearLayout) recentContactsLayout.findViewById(R.id.container);

			if (recentContacts != null && recentContacts.size() > 0) {
				for (UserDataExt userData : recentContacts) {
					if (userData != null && userData.getId() != null
							&& userData.getName() != null && userData.getPhoto() != null) {
						RecentContactItemView itemView = new RecentContactItemView(
								getActivity(), userData);
						container.addView(itemView, layoutParams);
					}
				}
				recentContactsLayout.setVisibility(View.VISIBLE);
			}
		}
		this.setListAdapter(friendAdapter);
		this.setEnableRefresh(false);
		indexView = (VernierTextView) view.findViewById(R.id.FriendIndexView);
		// Each letter change shows the popup and reschedules the hide runnable, so the popup
		// disappears 500 ms after the last change. '?' jumps to the top. Otherwise the first index
		// i whose entry in getFirstChars equals the letter selects list position i + 1; for first
		// chars {A, A, B}, 'B' gives i = 2 and position 3. If no letter matches, the list does not
		// move.
		indexView.setOnLetterChangeListener(new VernierTextView.IndexChangeListener() {
			@Override
			public void onLetterChanged(char index) {
				charHint.setVisibility(View.VISIBLE);
				charHint.setText(String.valueOf(index));
				handler.removeCallbacks(hideCharHintRunnable);
				handler.postDelayed(hideCharHintRunnable, 500);
				if (index == '?') {
					getListView().setSelectionFromTop(0, 0);
				} else {
					char[] firstChars = friendAdapter.getFirstChars();
					if (firstChars == null) {
						return;
					}
					for (int i = 0; i < firstChars.length; i++) {
						if (index == firstChars[i]) {
							if (i < getListView().getCount()) {
								getListView().setSelectionFromTop(i + 1, 0);
							}
							break;
						}
					}
				}
			}

			@Override
			public void onTouchReleased() {
				charHint.setVisibility(View.GONE);
			}
		});

		// Initial load: type 2 always queries. The other types reload when needRefreshFriends is
		// set (it is cleared first, so only one screen consumes it) or when the cache is empty,
		// and otherwise use mFriends directly.
		if (this.listType == 2) {
			this.manualRefresh2(true);
			
		}else if(listType == 3){//添加群成员列表
			
			if (getMyApplication().needRefreshFriends) {
				getMyApplication().needRefreshFriends = false;
				this.manualRefresh2(true);
				
			} else {
				//添加群成员列表使用getMyApplication().mFriends
				if (getMyApplication().mFriends.size() > 0) {
					//避免已在群中的成员在添加新群成员列表中出现而加的去重选项
					List<UserDataExt> friendlist = new ArrayList<UserDataExt>();
					// Works on a copy so removing members does not alter the shared mFriends.
					friendlist.addAll(getMyApplication().mFriends);
					// For each existing member, the first friend with the same non-null id is
					// removed; members {7} and friends {3, 7, 9} leave {3, 9}.
					if (existingMembers != null && existingMembers.size()!=0) {
						if (existingMembers != null && existingMembers.size()!=0) {
							for (int i = 0; i < existingMembers.size(); i++) {
								for (int j = 0; j < friendlist.size(); j++) {
									if((null != existingMembers.get(i).getId())
										&& (null != friendlist.get(j).getId())){
									
										if (existingMembers.get(i).getId()
												.equals(friendlist.get(j).getId())) {
										friendlist.remove(j);
										break;
									}
									}
								}
							}
						}
					}
					friendAdapter.setItems(friendlist);
					emptyView.setVisibility(View.GONE);
				} else {
					this.manualRefresh2(true);
				}
			}
		}else{//好友列表
			
			if (getMyApplication().needRefreshFriends) {
				getMyApplication().needRefreshFriends = false;
				this.manualRefresh2(true);
				
			} else {
				// The inner check repeats the outer size test, so inside this branch emptyView is
				// always hidden.
				if (getMyApplication().mFriends.size() > 0) {
					friendAdapter.setItems(getMyApplication().mFriends);
					
					if(getMyApplication().mFriends != null && getMyApplication().mFriends.size() > 0){
						emptyView.setVisibility(View.GONE);
					}else{
						
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					this.manualRefresh2(true);
				}
			}
		}
	}

	@Override
	public void resetHeadInfo() {
		super.resetHeadInfo();
		// Only the plain friend list logs the analytics event, sets the Friends/Groups tab labels
		// and saves tab index 0 under SAVE_KEY_ACTION_CONTACT.
		if (this.listType == 0) {

			if (listType == 0) {
				MobclickAgent.onEvent(getActivity(), "show_friend_fragment",
						this.getMyApplication().MCHANNEL);
			}
			this.setFragmentCustomLabTitle(2);
			this.getFragmentLabLeftView().setText("好友");
			this.getFragmentLabLeftView().setSelected(true);
			this.getFragmentLabRightView().setText("群组");
			this.getFragmentLabRightView().setSelected(false);
			
			this.getFragmentRightTextView().setText("");
			this.setLabIndex("SAVE_KEY_ACTION_CONTACT", 0);
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		// Disables the tapped row view.
		v.setEnabled(false);
		UserDataExt entity = (UserDataExt) friendAdapter.getItem(position);
		if (entity != null) {
			if (this.listType == 1) {
				// Type 1 opens the chat only when DialogHelper.redirectToComplement returns false;
				// type 2 opens it unconditionally.
				if (!DialogHelper.redirectToComplement(getActivity(), true)) {
					Intent intent = new Intent(getActivity(), ChatMsgActivity.class);
					intent.putExtra(Anywhered.EXTRA_USER_PARCEL, entity);
					startActivity(intent);
				}
			} else if (this.listType == 2) {
				Intent intent = new Intent(getActivity(), ChatMsgActivity.class);
				intent.putExtra(Anywhered.EXTRA_USER_PARCEL, entity);
				startActivity(intent);
			} else if (this.listType == 0) {
				// The profile screen receives the id, photo and whole parcel; the remark is added
				// only when present.
				Intent intent = new Intent(getActivity(), FriendAndStrangerInfoActivity.class);
				intent.putExtra(Anywhered.EXTRA_USER_ID, entity.getId());
				intent.putExtra(Anywhered.EXTRA_USER_PHOTO, entity.getPhoto());
				intent.putExtra(Anywhered.EXTRA_USER_PARCEL, entity);
				if (entity.getRemark() != null) {
					intent.putExtra(Anywhered.EXTRA_USER_REMARKS, entity.getRemark());
				}
				startActivity(intent);
			}else if (listType == 3) {// 添加群成员列表
				// Toggles the item's check flag and keeps selectedIds in step. The contains checks
				// prevent duplicate ids. Because getId returns an Integer, remove takes the
				// remove(Object) overload and deletes by value, not by index.
				if (entity.isIdChecked()) {
					entity.setIdChecked(false);
					if (selectedIds.contains(entity.getId())) {
						selectedIds.remove(entity.getId());
					}
				} else {
					entity.setIdChecked(true);
					if (!selectedIds.contains(entity.getId())) {
						selectedIds.add(entity.getId());
					}
				}
				friendAdapter.notifyDataSetChanged();
			}
		}
	}

	protected void showEmptyState(boolean show) {
		// With true, the index bar is shown and the footer label hidden; with false, the reverse.
		// The search bar is visible in both cases.
		if(show){
			searchBar.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			indexView.setVisibility(View.VISIBLE);
		}else {
			searchBar.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			indexView.setVisibility(View.GONE);
		}
	}

	// 取消所有好友的选中状态
	public void clearSelection() {
		// Unchecks every adapter item. selectedIds is left as it is.
		if (friendAdapter.getItems() != null) {
			for (int i = 0; i < friendAdapter.getItems().size(); i++) {
				((UserDataExt) friendAdapter.getItems().get(i)).setIdChecked(false);
			}
			friendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posted with a 500 ms delay by the index listener and removed on each new letter, so only the
	 * last one fires.
	 */
	private Runnable hideCharHintRunnable = new Runnable() {
		@Override
		public void run() {
			hideCharHint();
		}
	};

	public void hideCharHint() {
		// Skips the hide once the fragment is detached or the popup has no window token, which is
		// the case after onPause has removed it.
		if (this.isAdded()) {
			if (charHint != null && charHint.getWindowToken() != null) {
				charHint.setVisibility(View.GONE);
			}
		}
	}

	// 添加群成员
	public void submitMembers() {
		// Merges the static sharedSelectedIds into selectedIds first. With any ids present, it
		// fills groupParam, starts the add request and unchecks the items; the reply arrives in
		// addMembersCallback. With none, it asks the user to pick friends.
		if (sharedSelectedIds != null && sharedSelectedIds.size() > 0) {
			selectedIds.addAll(sharedSelectedIds);
		}
		if (selectedIds != null && selectedIds.size() != 0) {
			groupParam.setMembers(selectedIds);
			groupParam.setGroupId(groupId);
			taskController.loadFriends();
			clearSelection();
		} else {
			Toast.makeText(getActivity(), "请选择好友!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Holds the latest search task and the add-member task. search always creates a new task,
	 * while loadFriends starts one only when CommonUtil reports the previous add task finished, so
	 * a second submission cannot run alongside the first.
	 */
	private class TaskController {
		private FriendSearchTask searchTask;
		private AddGroupMemberTask addMemberTask;

		public void search(String keyword) {
			searchTask = new FriendSearchTask(keyword);
			searchTask.executeN(new String[0]);
		}

		public void cancelTasks() {
			if (searchTask != null) {
				searchTask.cancel(true);
			}
			CommonUtil.isTaskFinished(addMemberTask);
		}

		public void loadFriends() { //提交添加群成员的请求
			if(CommonUtil.isTaskFinished(addMemberTask)){
				addMemberTask = new AddGroupMemberTask(getActivity(), addMembersCallback, groupParam);
				addMemberTask.executeN(new Void[0]);
			}
		}
	}

	/**
	 * The sort key is the remark when non-empty, else the name, else null, and the keys are
	 * compared with PinyinUtil.compare. A friend with remark "Zed" and name "Amy" therefore sorts
	 * under "Zed".
	 */
	private Comparator<UserDataExt> nameComparator = new Comparator<UserDataExt>() {
		@Override
		public int compare(UserDataExt user1, UserDataExt user2) {
			if (user1 == null || user2 == null) {
				return 1;
			}

			String title1 = null;
			String title2 = null;

			if (!TextUtils.isEmpty(user1.getRemark())) {
				title1 = user1.getRemark();
			} else if (!TextUtils.isEmpty(user1.getName())) {
				title1 = user1.getName();
			}

			if (!TextUtils.isEmpty(user2.getRemark())) {
				title2 = user2.getRemark();
			} else if (!TextUtils.isEmpty(user2.getName())) {
				title2 = user2.getName();
			}

			return PinyinUtil.compare(title1, title2);
		};
	};

	/**
	 * Loads or filters friends in doInBackground; onPostExecute then hands the list to showFriends
	 * and the adapter on the UI thread. An exception is kept in error rather than thrown.
	 */
	private class FriendSearchTask extends BaseTask {
		private String keyword;
		private UserSqlHelper userDb;
		private ChatSqlHelper chatDb;
		private Exception error;

		public FriendSearchTask(String keyword) {
			this.keyword = keyword;
			userDb = getMyApplication().getSqlHelperUser();
			chatDb = getMyApplication().getSqlHelperChat();
		}

		private List<UserDataExt> filterFriends() {
			// Returns null when allFriends is null. Otherwise each friend is added at most once,
			// because the checks are chained: remark substring, name substring, then the pinyin of
			// remark and of name. Matching is case-sensitive, so "Li" matches "Lily" but "li" does
			// not.
			List<UserDataExt> users = null;
			if (allFriends != null) {
				users = new ArrayList<UserDataExt>();
				for (UserDataExt userData : allFriends) {
					if (!TextUtils.isEmpty(userData.getRemark()) && userData.getRemark().contains(keyword)) {
						users.add(userData);
					} else if (!TextUtils.isEmpty(userData.getName()) && userData.getName().contains(keyword)) {
						users.add(userData);
					} else if (!TextUtils.isEmpty(userData.getRemark()) && PinyinUtil.toPinyin(userData.getRemark()).contains(keyword)) {
						users.add(userData);
					} else if (!TextUtils.isEmpty(userData.getName()) && PinyinUtil.toPinyin(userData.getName()).contains(keyword)) {
						users.add(userData);
					}
				}
			}
			return users;
		}

		@Override
		protected List<UserDataExt> doInBackground(Object... params) {
			List<UserDataExt> users = null;
			try {
				// Type 2 reads from the chat database with a null relation and never touches
				// mFriends; the other types read friends from the user database and mirror the
				// sorted result into mFriends.
				if (listType == 2) {
					if (keyword == null) {
						allFriends = chatDb.getUsersByRelation((String) null);
						Collections.sort(allFriends, nameComparator);
						users = allFriends;
					} else {
						users = filterFriends();
					}
				} else {
					if (keyword == null) {
						allFriends = userDb.getUsersByRelation(Anywhered.RELATION_FREINDS);
						// mFriends is replaced only when the query returned friends, so an empty
						// or null result leaves the cache as it was.
						if (allFriends != null && allFriends.size() > 0) {
							Collections.sort(allFriends, nameComparator);
							getMyApplication().mFriends.clear();
							getMyApplication().mFriends.addAll(allFriends);
						}
						users = allFriends;
					} else {
						// A keyword search reads the database only when allFriends is still empty,
						// then filters the loaded list.
						if (allFriends == null || allFriends.size() <= 0) {
							allFriends = userDb.getUsersByRelation(Anywhered.RELATION_FREINDS);
							Collections.sort(allFriends, nameComparator);
							getMyApplication().mFriends.clear();
							getMyApplication().mFriends.addAll(allFriends);
						}
						users = filterFriends();
					}
				}
			} catch (Exception e) {
				error = e;
			}
			return users;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			// showFriends applies the result. For non-chat types, a null keyword also resets the
			// adapter to allFriends and rereads the follow counters, while a keyword search hides
			// the empty label.
			showFriends((List<UserDataExt>) result, error);
			if (listType != 2) {
				if (keyword == null) {
					friendAdapter.setItems(allFriends);
					int[] followStat = PreferenceCacheHelper.getFollowCounts(getMyApplication());
					iseeNumView.setText(followStat[0] + "");
					seemeNumView.setText(followStat[1] + "");
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showFriends(List<UserDataExt> friends, Exception error) {
		// A null list, from a failed query or a null allFriends, leaves the adapter unchanged.
		// Type 3 gets a copy with existing group members removed by id, using the same first-match
		// removal as initViews.
		if (friends != null) {
			if (listType == 3) {
				List<UserDataExt> list2 = new ArrayList<UserDataExt>();
				list2.addAll(friends);
				
				if (existingMembers != null && existingMembers.size()!=0) {
					for (int i = 0; i < existingMembers.size(); i++) {
						for (int j = 0; j < list2.size(); j++) {
							if((null != existingMembers.get(i).getId())
								&& (null != list2.get(j).getId())){
								if (existingMembers.get(i).getId().equals(list2.get(j).getId())) {
									list2.remove(j);
									break;
								}
							}
						}
					}
				}
				friendAdapter.setItems(list2);
			} else {
				friendAdapter.setItems(friends);
			}
		}
	}

	// ------------- 获取最近聊天记录 -------------
	private void loadRecentContacts(List<ConversationData> conversationList) {
		// Resets to an empty list before the guard, so initViews always finds a non-null list.
		recentContacts = new ArrayList<UserDataExt>();
		if (conversationList == null || conversationList.size() == 0) {
			return;
		}

		// The counter advances for every single-chat conversation, even when no user is found, so
		// at most five conversations are examined and fewer than five contacts can result.
		int maxConversations = 5;
		int loadedConversations = 0;

		for (int i = 0; i < conversationList.size(); i++) {
			ConversationData conversationData = conversationList.get(i);
			EMConversation emConversation = conversationData.getConversation();
			if (emConversation.getType() == EMConversation.EMConversationType.Chat) {
				String id = emConversation.conversationId();

				// For single chats, the conversation id is parsed as the friend's integer user id.
				UserDataExt userData = UserInfoLoader.getInstance(mAnywhered).getUser(Integer.valueOf(Integer.parseInt(id)));
				if (userData != null) {
					recentContacts.add(userData);
				}

				loadedConversations++;
				if (loadedConversations == maxConversations) {
					break;
				}
			}
		}
	}

	/**
	 * Wraps each conversation with a false flag, keeping the newest-first order from
	 * loadConversations.
	 */
	private List<ConversationData> wrapConversations(List<EMConversation> conversations) {
		List<ConversationData> conversationList = new ArrayList<ConversationData>();
		for (EMConversation conversation : conversations) {
			conversationList.add(new ConversationData(false, conversation));
		}
		return conversationList;
	}

	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversations() {
		// Copies the SDK's map before iterating, and skips chat-room conversations. A
		// conversation's time is its last message time or, with no messages, the part of its ext
		// field before the "<bbzztag>" separator; "123<bbzztag>x" gives 123. An unparsable value
		// leaves 0, which sorts last.
		Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
		Hashtable<String, EMConversation> copyConversations = new Hashtable<String, EMConversation>();
		copyConversations.putAll(conversations);
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();

		synchronized (copyConversations) {
			for (EMConversation conversation : copyConversations.values()) {
				if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
					long time = 0;
					if (conversation.getLastMessage() == null) {
						String extField = conversation.getExtField();
						String[] extArray = extField.split("<bbzztag>");
						try {
							time = Long.parseLong(extArray[0]);
						} catch (Exception e) {
						}
					} else {
						time = conversation.getLastMessage().getMsgTime();
					}
					sortList.add(new Pair<Long, EMConversation>(time, conversation));
				}
			}
		}

		try {
			// A sort failure is only logged, and the list keeps its unsorted order.
			sortConversations(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 */
	private void sortConversations(List<Pair<Long, EMConversation>> list) {
		// Orders pairs by descending time, so the most recent conversation comes first; times 5
		// and 9 sort as 9, 5.
		Collections.sort(list, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
				if (con1.first == con2.first) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	
	//调用添加，移除成员或刷新好友列表的方法
	@Override
	public void refresh2() {
		// Non-chat types start the application's friend sync, whose progress returns through
		// friendsProgressListener; type 2 reloads directly from the chat database.
		if (listType != 2) {
			mAnywhered.startFriendsTask();
		} else {
			taskController.search(null);
		}
	}
	
	
}
