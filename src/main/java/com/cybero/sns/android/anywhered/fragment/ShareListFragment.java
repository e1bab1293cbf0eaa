/*
 * Displays a refreshable list of shared activities whose source is chosen by a share type. The
 * type is read from the fragment arguments or, failing that, from the host activity's intent. Type
 * 0 lists one user's shares under a profile header, type 4 lists a group's shares by group id, and
 * other types page from the id of the last loaded item. Loads go through ShareDataHolder, which
 * starts a PersonShareListTask and ignores overlapping requests. A shared callback merges each
 * result into the holder's list and tells the base list whether more pages exist. A local
 * broadcast receiver keeps the list in step with adds, deletes and edits made elsewhere and clears
 * the matching cached list.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.PersonShareListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.ShareListAdapter;
import com.cybero.sns.android.model.ActivityBundle;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserActData;
import com.ixvodex.hissian.result.UserData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareListFragment extends RefreshableListFragment {
	private ShareListAdapter adapter;
	private int shareType = -1;
	/**
	 * When true, the next successful result replaces the list; when false, it is appended.
	 * refresh2 sets it true and onQueryMore2 sets it false.
	 */
	private boolean loadFromStart = true;
	private LocalBroadcastManager broadcastManager;
	private Integer targetId;
	/**
	 * Created in onViewCreated only after the arguments parse; the load, callback and receiver
	 * code all read it.
	 */
	private ShareDataHolder shareData;
	private UserData user;
	private Integer currentUserId;
	private TextView headCountView;


	@Override
	public void onQueryMore2() {
		super.onQueryMore2();
		loadFromStart = false;
		shareData.loadMore(false);
	}

	private class ShareDataHolder {
		List<ActivityData> activities = new ArrayList<ActivityData>();
		boolean loading;

		/**
		 * The loading flag is cleared only in the callback, so a second call before a result
		 * arrives is ignored. For list types, since_id is the id of the last item, or null on an
		 * empty list so the first page is requested; with 3 items it is the id at index 2. Types 0
		 * and 4 pass the user or group id in that slot instead.
		 */
		public void loadMore(boolean focus) {
			if (!loading) {
				loading = true;

				if ((shareType != 0) && (shareType != 4)) {
					Integer since_id = null;
					int length = activities.size();
					if (length > 0) {
						int i = length - 1;
						since_id = activities.get(i).getId();
					}
					new PersonShareListTask(getActivity(), callback, shareType,
							since_id, activities, focus).executeN();

				} else {
					new PersonShareListTask(getActivity(), callback, shareType,
							targetId, activities, focus).executeN();
				}
			}
		}
	}

	/**
	 * Returns false for a null bundle or a missing type. Type 0 needs a serialized UserData and
	 * takes its id as the target. Type 4 needs a group id other than -1. Any other type is
	 * accepted without extra data.
	 */
	private boolean parseArguments(Bundle bundle) {
		if (bundle != null) {
			shareType = bundle.getInt(FRAGMENT_FLAG, -1);
			if (shareType == -1) {
				return false;
			} else if (shareType == 0) {
				user = (UserData) bundle
						.getSerializable(Anywhered.EXTRA_USER_PARCEL);
				if (user == null) {
					LogHelper.Logger2.error(this, "个人分享需要  传userdata");

					return false;
				} else {
					targetId = user.getId();
					return true;
				}
			} else if (shareType == 4) {
				targetId = bundle.getInt(Anywhered.EXTRA_GROUP_ID, -1);
				if (targetId == -1) {
					LogHelper.Logger2.error(this, "群分享需要  传id");
					return false;
				} else {
					return true;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Overwrites the cached copy of the current list with null. Types 1, 3 and 2 each have a fixed
	 * key; types 0 and 4 build a key such as "SHARE_PERSON_LIST12type0" for user 12. Any other
	 * type clears nothing.
	 */
	private void showRefreshingHint() {
		if ((shareType != 0) && (shareType != 4)) {
			if (shareType == 1) {
				getMyApplication().cacheSaveObject(null, "SHARE_FRIEND_LIST");
			} else if (shareType == 3) {
				getMyApplication().cacheSaveObject(null, "SHARE_HOT_LIST");
			} else if (shareType == 2) {
				getMyApplication().cacheSaveObject(null, "MBC_LIST_SHARE");
			}
		} else {
			getMyApplication().cacheSaveObject(null,
					"SHARE_PERSON_LIST" + targetId + "type" + shareType);
		}
	}

	private void initViews() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// Registered here and unregistered in onDestroy; every local broadcast with this action
		// reaches the receiver below.
		broadcastManager.registerReceiver(receiver, new IntentFilter("com.cybero.sns.android.anywhere.bean.ActivityAction"));
		currentUserId = PreferenceCacheHelper.getUserId(mAnywhered);

		// Only the personal list disables pull refresh and gets a header with the user's avatar,
		// name, VIP badge and a visitor count. The count starts at "访客:0" and is updated by the
		// callback.
		if (shareType == 0) {
			setEnableRefresh(false);

			View head = inflateHeader(R.layout.person_share_head);
			ImageButton headphoto = (ImageButton) head
					.findViewById(R.id.HeadPhoto);
			headphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent detail = new Intent(getActivity(),
							FriendAndStrangerInfoActivity.class);
					detail.putExtra(Anywhered.EXTRA_USER_ID, user.getId());
					detail.putExtra(Anywhered.EXTRA_USER_PHOTO,
							user.getPhoto());
					detail.putExtra(Anywhered.EXTRA_USER_PARCEL,
							user);
					startActivity(detail);
				}
			});
			ImageLoader.displayAvatar(getActivity(), user.getPhoto(),
					user.getSex(), headphoto, null);

			TextView HeadName = (TextView) head
					.findViewById(R.id.HeadName);
            HeadName.setText(CommonUtil.toStringOrZero(user.getName()));

			headCountView = (TextView) head
					.findViewById(R.id.HeadCount);
			headCountView.setText("访客:0");
			ImageView vipIcon = (ImageView) head
					.findViewById(R.id.vipIcon);
			if (CommonUtil.isVipUser(user)) {
				CommonUtil.setVipIcon(vipIcon, user.getVipLevel());
			} else {
				vipIcon.setVisibility(View.GONE);
			}
		}

		// The adapter receives the holder's list, and every later change to that list is followed
		// by setItems.
		adapter = new ShareListAdapter(this, shareType, user);
		adapter.setItems(shareData.activities);

		getListView().setScrollingCacheEnabled(Boolean.FALSE);
		getListView().setBackgroundResource(R.color.color_f5f5f5);
		setListAdapter(adapter);
	}

	private TaskCallback callback = new TaskCallback() {
		@Override
		public void onResult(int action, Object data, Exception exception) {
			String errorMessage = null;

			// Cleared first so the next loadMore can start even when this result is an error.
			shareData.loading = false;
			Pair<BaseData, UserActData> result = (Pair<BaseData, UserActData>) data;

			// Only for this action is the payload's visitor count written to the header;
			// headCountView stays null for non-personal lists, so it is skipped there.
			if (action == 58) {
				Pair<BaseData, UserActData> data1 = (Pair<BaseData, UserActData>) data;
				if (data1 != null) {
					UserActData userData = data1.second;
					if (userData != null && headCountView != null) {
						headCountView.setText("访客:"
								+ userData.getVisitorCount());
					}
				}
			}
			// A null result gives the generic message. A status other than "success" gives its
			// description, or the generic message when both the description and the payload are
			// null. A failed status with a null description but a payload present goes on as a
			// success.
			if (result != null) {
				if ((result.first != null)
						&& !"success".equals(result.first.getResult())) {
					errorMessage = result.first.getDesc();
					if ((errorMessage == null) && (result.second == null)) {
						errorMessage = "请求失败，请稍后重试！";
					}
				}
			} else {
				errorMessage = "请求失败，请稍后重试！";
			}
			// onLoadComplete receives whether more can be loaded. On error it gets whether
			// anything is loaded at all.
			if (errorMessage != null) {
				Toast.makeText(mAnywhered, errorMessage, Toast.LENGTH_SHORT)
						.show();
				onLoadComplete(shareData.activities.size() > 0);
			} else {
				if (result != null && result.second != null
						&& result.second.getActs() != null) {
					if (loadFromStart) {
						shareData.activities.clear();
					}
					shareData.activities.addAll(result.second.getActs());
					adapter.setItems(shareData.activities);
					// A page of 20 or more items means another page may exist: 20 returned gives
					// true, 7 gives false.
					onLoadComplete(result.second.getActs().size() >= 20);
					showAddress(result.second.getAddress());
				} else {
					onLoadComplete(shareData.activities.size() > 0);
				}
				// Only the personal list shows empty-state text.
				if (shareType == 0) {
					if (shareData.activities == null
							|| shareData.activities.size() <= 0) {
						showEmptyText("没有发表任何分享");
					} else {
						showEmptyText(null);
					}
				}
			}

		}
	};

	@Override
	public void refresh2() {
		super.refresh2();
		// A refresh replaces the list only when the new first page arrives, so the old items stay
		// visible until then.
		loadFromStart = true;
		adapter.notifyDataSetChanged();
		shareData.loadMore(true);
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		adapter.clearChecks();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				ActivityBundle bundle = (ActivityBundle) intent
						.getSerializableExtra("INTENT_ACTIVITY_NAME");
				if ((bundle != null) && (bundle.getActivity() != null)) {
					// The page number encodes the change. 1 adds the item at the top, but only on
					// the friends list or the logged-in user's own list. 2 removes the first item
					// with the same id, and 3 replaces it. Each applied change clears the cached
					// list; other page numbers change nothing.
					if (bundle.getPageNo() == 1) {
						// 添加 刷新
						if ((shareType == 1)
								|| ((user != null) && currentUserId
										.equals(user.getId()))) {
							shareData.activities.add(0, bundle.getActivity());
							adapter.setItems(shareData.activities);
							showEmptyText(null);
							showRefreshingHint();
						}
					} else if (bundle.getPageNo() == 2) {
						// 删除 刷新
						Iterator<ActivityData> it = shareData.activities
								.iterator();
						while (it.hasNext()) {
							if (it.next().getId()
									.equals(bundle.getActivity().getId())) {
								it.remove();
								showRefreshingHint();
								break;
							}
						}
						adapter.setItems(shareData.activities);
					} else if (bundle.getPageNo() == 3) {
						for (int i = 0; i < shareData.activities.size(); ++i) {
							if (shareData.activities.get(i).getId()
									.equals(bundle.getActivity().getId())) {
								shareData.activities.set(i,
										bundle.getActivity());
								showRefreshingHint();
								break;
							}
						}
						adapter.setItems(shareData.activities);
					}
					if (shareType == 0) {
						if (shareData.activities == null
								|| shareData.activities.size() <= 0) {
							showEmptyText("没有发表任何分享");
						} else {
							showEmptyText(null);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 returns a whole list, which replaces the current one. The view then
		// scrolls to the returned position if it is within the adapter count: position 5 with 8
		// rows selects row 5, while with 4 rows the scroll stays.
		if (requestCode == 2 && data != null && data.getExtras() != null) {
			ActivityBundle bundle = (ActivityBundle) data
					.getSerializableExtra("INTENT_ACTIVITY_NAME");
			List<ActivityData> activities = bundle.getActivities();
			if (activities != null) {
				shareData.activities.clear();
				shareData.activities.addAll(activities);
				adapter.setItems(shareData.activities);
				int position = bundle.getPage();
				if (position < adapter.getCount()) {
					getListView().setSelection(position);
				}
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onDestroy() {
		// the receiver is only registered once the views were set up
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
		receiver = null;
		broadcastManager = null;
		super.onDestroy();
	}

	@Override
	public void onFragmentLabCentClick() {
		super.onFragmentLabCentClick();

	}

	@Override
	public void onFragmentLabLeftClick() {
		super.onFragmentLabLeftClick();
		this.switchContent(NearbyPeopleFragment.class, null);
	}

	/**
	 * Arguments take priority, with the host activity's intent extras as the fallback. If neither
	 * parses, the fragment finishes before any view setup or receiver registration.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = this.getArguments();
		if (!parseArguments(args)) {
			Intent intent = getActivity().getIntent();
			if ((intent == null) || (!parseArguments(intent.getExtras()))) {
				LogHelper.Logger2.error(this, "缺少必要信息");
				finish();
				return;
			} else {
				LogHelper.Logger2.debug(this, "传递数据正确！");
			}
		}

		shareData = new ShareDataHolder();
		initViews();
		// On an empty list the first load runs with loadFromStart false; appending to an empty
		// list gives the same result as replacing it.
		if (adapter.getCount() == 0) {
			loadFromStart = false;
			this.manualRefresh2(false);
			shareData.loadMore(false);
		}
	}

	@Override
	public int refreshTime() {
		return REFRESH_TIME;
	}

	@Override
	public void resetHeadInfo() {
		super.resetHeadInfo();

		// Records an analytics event each time the header is reset, then sets the two tabs with
		// the share tab selected and both title buttons hidden.
		MobclickAgent.onEvent(getActivity(), "show_mbcgroup_fragment",
				Anywhered.MCHANNEL);

		setFragmentCustomLabTitle(2);

		getFragmentLabLeftView().setText("人");
		getFragmentLabLeftView().setSelected(false);
		getFragmentLabRightView().setText("分享");
		getFragmentLabRightView().setSelected(true);
		setFragmentRightTitleButtonImage(50, -1);
		showFragmentRightTitleButton(false);
		showFragmentLeftTitleButton(false);
		setLabIndex("SAVE_KEY_ACTION_MBC", 2);
	}

}
