/*
 * Shows a paged list of gifts a user has received and opens the sender's profile when a row is
 * tapped. refresh2 and onQueryMore2 set isFirstPage and ask GiftLoader to start a
 * UserGiftListTask, which reports back through the shared callback. The callback clears the
 * loader's list when isFirstPage is true, appends the new page and hands the whole list to the
 * adapter. A footer text view shows a message when nothing has been loaded. While the user is not
 * flagged as a new VIP, a membership popup is raised after each non-empty page, and its buttons
 * are routed to onClick.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.UserGiftListActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserGiftListTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.GiftListAdapter;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.CustomPopup;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserGiftData;

import java.util.ArrayList;
import java.util.List;

public class UserGiftFragment2 extends RefreshableListFragment implements
		View.OnClickListener {

	/**
	 * Read from the launching intent (default -1) and used only to build the adapter.
	 */
	private int giftType;
	/**
	 * Taken from the launching intent with default 0 and passed to every UserGiftListTask.
	 */
	private Integer userId;
	private GiftLoader loader;
	private GiftListAdapter adapter;
	private TextView emptyView;
	protected CustomPopup popupWindow;
	/**
	 * Read by the callback to decide whether accumulated items are replaced or extended; refresh2
	 * sets it to true, while onQueryMore2 and onViewCreated set it to false.
	 */
	private boolean isFirstPage = true;

	private Handler handler = new Handler();
	private TaskCallback callback = new TaskCallback() {
		// Survives across pages, so the last non-null server description keeps being used as the
		// popup text even when a later page has none.
		private String description;

		@Override
		public void onResult(int type, Object result, Exception error)
				throws Exception {
			switch (type) {
			// Only result type 106 is handled; any other type returns without calling
			// onLoadComplete.
			case 106:
				// A result that is not a Pair ends loading with no further pages.
				if (result != null && result instanceof Pair<?, ?>) {
					Pair<BaseData, List<UserGiftData>> pair = (Pair<BaseData, List<UserGiftData>>) result;
					if (pair != null && pair.second != null
							&& pair.second.size() > 0) {
						// On a first page the old rows are dropped before the new page is added,
						// so a refresh replaces the list rather than duplicating it.
						if (isFirstPage) {
							loader.getItems().clear();
						}
						if (pair.first != null && pair.first.getDesc() != null) {
							description = pair.first.getDesc();
						}
						loader.getItems().addAll(pair.second);
						((ItemListAdapter) adapter).setItems(loader.getItems());
						emptyView.setVisibility(View.GONE);
						// A page of 20 or more items allows query-more, for example 20 yes and 7
						// no.
						onLoadComplete(pair.second.size() >= 20);

						// The popup needs a host UserGiftListActivity with a title view to anchor
						// to; otherwise it is skipped.
						if (!PreferenceCacheHelper.isNewVip(mAnywhered)
								&& ((UserGiftListActivity) getActivity()) != null
								&& ((UserGiftListActivity) getActivity())
										.getTitleTextView() != null) {

							popupWindow = CommonUtil
									.createOptionDialog(
											getActivity(),
											description != null ? description
													: "会员专属服务,请充值会员!",
											((UserGiftListActivity) getActivity())
													.getTitleTextView(),
											R.layout.pop_no_title,
											UserGiftFragment2.this);
						}
					} else {
						// An empty page shows the empty message only when nothing was loaded
						// before; an empty later page just ends paging.
						if (loader.getItems() == null
								|| (loader.getItems() != null && loader
										.getItems().size() == 0)) {
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setText("还没收到任何礼物");
						}
						onLoadComplete(false);
					}
					break;
				} else {
					onLoadComplete(false);
				}
				break;
			}
		}
	};

	@Override
	public void refresh2() {
		super.refresh2();
		// Set before loading so the callback clears the old rows when the first page arrives.
		isFirstPage = true;
		loader.load(true);
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		UserGiftData userGift = (UserGiftData) adapter.getItem(position);
		if (userGift != null) {
			Intent intent = new Intent(getActivity(),
					FriendAndStrangerInfoActivity.class);
			intent.putExtra(Anywhered.EXTRA_USER_ID, userGift.getUserId());
			intent.putExtra(Anywhered.EXTRA_USER_PHOTO, userGift.getPhoto());
			// Builds a UserData parcel from the gift's sender fields so the profile screen
			// receives basic user data.
			UserData userData = new UserData();
			userData.setId(userGift.getUserId());
			userData.setPhoto(userGift.getPhoto());
			userData.setVip(CommonUtil.isVipUser(userGift));
			userData.setSex(userGift.getSex());
			userData.setName(userGift.getUserName());
			intent.putExtra(Anywhered.EXTRA_USER_PARCEL, userData);
			startActivity(intent);
		}
	}

	@Override
	public void onQueryMore2() {
		super.onQueryMore2();
		isFirstPage = false;
		loader.load(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The negative popup button closes the screen.
		case R.id.negativeButton:
			finish();
			break;
		// The positive button opens the membership purchase screen with the current user id and
		// origin code 12, then closes this screen.
		case R.id.positiveButton:
			Intent intent = new Intent(getActivity(), MemberShipActivity.class);
			intent.putExtra("orderFromUser",
					PreferenceCacheHelper.getUserId(getActivity()));
			intent.putExtra("orderOrigin", 12);
			startActivity(intent);
			finish();
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getActivity().getIntent();
		giftType = it.getIntExtra("INTENT_USER_GIFT_TYPE", -1);
		// Falls back to 0 when the intent carries no user id.
		userId = it.getIntExtra("INTENT_USER_GIFT_USERID", 0);
		loader = new GiftLoader();
		// Starts with an empty item list so the list view has data before the first page loads.
		adapter = new GiftListAdapter(getActivity(), giftType);
		((ItemListAdapter) adapter).setItems(new ArrayList<UserGiftData>());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps the popup from outliving the view it was anchored to.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setAdapter(adapter);

		// A footer text view serves as the empty-list message and stays hidden until the callback
		// finds no gifts.
		emptyView = new TextView(getActivity());
		emptyView.setTextSize(14f);
		emptyView
				.setTextColor(getResources().getColorStateList(R.color.color_565752));
		emptyView.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		emptyView.setLayoutParams(layoutParams);
		emptyView.setVisibility(View.GONE);
		addFooter(emptyView);
		getListView().setFooterDividersEnabled(false);
		isFirstPage = false;
		manualRefresh2(true);

		setEnableRefresh(true);
		setEnableQueryMore(true);

	}

	/**
	 * Holds the accumulated gift list and the single task in flight.
	 */
	private class GiftLoader {
		private List<UserGiftData> items;
		private UserGiftListTask task;

		public GiftLoader() {
			this.items = new ArrayList<UserGiftData>();
		}

		public List<UserGiftData> getItems() {
			return items;
		}

		public void load(boolean isNew) {
			// A new task starts only after the previous one has finished, so overlapping refresh
			// or query-more requests are dropped rather than queued.
			if (CommonUtil.isTaskFinished(task)) {
				if (isNew) {
					// A refresh gives the task a fresh list, while query-more passes the
					// accumulated items.
					task = new UserGiftListTask(getActivity(), callback,
							new ArrayList<UserGiftData>(), userId);
				} else {
					task = new UserGiftListTask(getActivity(), callback,
							items, userId);
				}
				task.executeN();
			}
		}
	}
}
