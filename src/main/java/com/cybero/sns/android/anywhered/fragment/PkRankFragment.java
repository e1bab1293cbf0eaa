/*
 * Shows one ranking list of PK players, with the current user's own rank pinned as a list header.
 * The rank type comes from fragment arguments. The inner RankLoader sends a PkMarryTopTask request
 * for each page, and its callback updates the adapter, the header fields and the paging state.
 * Paging uses a fixed page size of 20, and an offset taken from how many rows the adapter already
 * holds. A subscribed event updates the daily game count of the row the adapter has selected.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.widget.CircleImageView;
import com.cybero.sns.android.anywhered.widget.PkRankAdapter;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events;
import com.cybero.sns.android.rpc.task.BaseTask;
import com.cybero.sns.android.rpc.task.DefaultCallback;
import com.cybero.sns.android.rpc.task.Result;
import com.ixvodex.hissian.params.PkMarryTopParam;
import com.ixvodex.hissian.result.PkMarryTopData;
import com.ixvodex.hissian.result.UserBaseData;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class PkRankFragment extends RefreshableListFragment {

	/**
	 * Bundle key under which newInstance stores the rank type that onCreate reads back.
	 */
	private static final String TYPE_RANK = "TYPE_RANK";

	private PkRankAdapter adapter;

	private RankLoader loader;

	private Activity activity;

	private int rankType;

	private TextView rankText;

	private CircleImageView avatarView;

	private TextView nickView;

	private ImageView levelIcon;

	private TextView rankLevelView;

	private TextView expView;

	private TextView myRankTextView;

	private View myRankView;

	/**
	 * Own user data and rank from the latest first-page response. refreshMyRank shows the header
	 * only when both are non-null.
	 */
	private UserBaseData myself;

	private Integer myRank;

	public static PkRankFragment newInstance(int rankType_) {
		PkRankFragment f = new PkRankFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE_RANK, rankType_);
		f.setArguments(bundle);
		return f;
	}

	private void bindViews(View v) {
		rankText = (TextView) v.findViewById(R.id.tv_rank);
		avatarView = (CircleImageView) v.findViewById(R.id.cv_avatar_normal);
		nickView = (TextView) v.findViewById(R.id.tv_usernick);
		levelIcon = (ImageView) v.findViewById(R.id.iv_level_icon);
		rankLevelView = (TextView) v.findViewById(R.id.tv_rank_level);
		expView = (TextView) v.findViewById(R.id.tv_exp);
		myRankTextView = (TextView) v.findViewById(R.id.tv_myrank_text);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, rankType keeps its default of 0.
		if (getArguments() != null) {
			rankType = getArguments().getInt(TYPE_RANK);
		}
		// Paired with the unregister in onDestroy, so the updateDayGameCount subscription lasts
		// from create to destroy.
		EventBusProvider.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusProvider.getInstance().unregister(this);
		if (loader != null) {
			loader.cancelTask();
			loader = null;
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// The loader must exist before refresh2 or onQueryMore2 can run, because both call it
		// without a null check.
		loader = new RankLoader();
		adapter = new PkRankAdapter(activity);
		getListView().setAdapter(adapter);
		// The header row is added before the first load, so refreshMyRank has views to fill.
		showRefreshingHint();
		manualRefresh2(true);
	}

	private void handleRankData(List<UserBaseData> users, boolean refresh,
			int removeDataSwitch) {
		// An empty or null page leaves the current rows as they are and only passes false to
		// onLoadComplete.
		if (users == null || users.size() <= 0) {
			onLoadComplete(false);
		} else {
			// A first-page load, or a server removeOldData flag of 1, replaces the rows; any other
			// page is appended.
			if (refresh || removeDataSwitch == 1) {
				adapter.setItems(users);
			} else {
				adapter.addItems(users);
			}
			// A full page of 20 passes true, so more can be queried; for example, 13 rows passes
			// false.
			if (users.size() < 20) {
				onLoadComplete(false);
			} else {
				onLoadComplete(true);
			}
		}
	}

	private void showRefreshingHint() {
		myRankView = LayoutInflater.from(activity).inflate(
				R.layout.fragment_pkrank_item, getListView(), false);
		ViewGroup.LayoutParams params = myRankView.getLayoutParams();
		// The header's height is fixed at 80dp, converted to pixels for the screen density.
		params.height = CommonUtil.dpToPx(activity, 80);
		myRankView.setLayoutParams(params);
		bindViews(myRankView);
		// Hidden until a first-page response supplies both myself and myRank.
		myRankView.setVisibility(View.GONE);
		myRankView.setBackgroundResource(R.drawable.pk_my_rank_bg);
		getListView().addHeaderView(myRankView);
	}

	private void refreshMyRank() {
		if (myself != null && myRank != null) {
			myRankView.setVisibility(View.VISIBLE);
			myRankTextView.setVisibility(View.VISIBLE);
			// A rank of -1 shows a not-ranked label; any other value shows as "NO." plus the
			// number, e.g. 7 gives "NO.7".
			if (myRank == -1) {
				rankText.setText("未上榜");
			} else {
				rankText.setText("NO." + myRank);
			}
			// Each field is written only when present, so a missing value keeps the view's
			// previous text.
			if (myself.getExpPoint() != null) {
				expView.setText("经验值:" + myself.getExpPoint());
			}
			if (!TextUtils.isEmpty(myself.getName())) {
				nickView.setText(myself.getName());
			}
			if (!TextUtils.isEmpty(myself.getDesc())) {
				rankLevelView.setText(myself.getDesc());
				levelIcon.setImageResource(PkRankAdapter.getLevelIcon(myself
						.getDesc()));
			}
			ImageLoader.displayImage(getActivity(), myself.getPhoto(),
					avatarView, R.drawable.blank_boy_round,
					R.drawable.blank_boy_round, this);
		} else {
			myRankView.setVisibility(View.GONE);
		}
	}

	@Override
	public void refresh2() {
		super.refresh2();
		loader.loadPage(rankType, true);
	}

	@Override
	public void onQueryMore2() {
		super.onQueryMore2();
		loader.loadPage(rankType, false);
	}

	private class RankLoader {

		private PkMarryTopTask task;

		/**
		 * Taken from the first page's response and sent back with every later page, so that
		 * follow-up pages refer to the same ranking.
		 */
		private int topNo;

		private void cancelTask() {
			CommonUtil.isTaskFinished(task);
		}

		private void loadPage(int rankType_, final boolean first) {
			// A new request starts only when the previous task counts as finished, so overlapping
			// refresh and load-more calls are dropped.
			if (CommonUtil.isTaskFinished(task)) {
				PkMarryTopParam param = new PkMarryTopParam();
				param.setTopType(rankType_);
				param.setNeedMyself(1);
				if (first) {
					param.setFirst(0);
				} else {
					// The offset is the current row count; for example, after two full pages,
					// first is 40.
					param.setFirst(adapter.getCount());
					param.setTopNo(topNo);
				}
				param.setLimit(20);
				task = new PkMarryTopTask(activity);
				task.setCallback(new DefaultCallback() {
					public void handleResult(int code, PkMarryTopData value) {
						DebugLog.debug("PkRankFragment",
								"排行榜数据:" + value);
						if (value != null) {
							// topNo is updated only on a first-page load, so later pages keep the
							// value they started with.
							if (value.getTopNo() != null && first) {
								topNo = value.getTopNo();
							}
							myself = value.getMyself();
							myRank = value.getTopNum();
							int removeDataSwitch = value.getRemoveOldData();
							handleRankData(value.getUsers(), first,
									removeDataSwitch);
							// The header is refreshed only from first-page responses, although
							// myself and myRank are overwritten on every page.
							if (first) {
								refreshMyRank();
							}
						}
					}

					@Override
					public void onError(int code, Result result) {
						super.onError(code, result);
						PkRankFragment.this.onLoadFailed(result.error);
					}

					@Override
					public void onResponse(int code, Object value) {
						// Funnels the untyped response into handleResult by casting it to
						// PkMarryTopData.
						handleResult(code, (PkMarryTopData) value);
					}

				});

				task.executeN(new PkMarryTopParam[] { param });
			}
		}

	}

	private static class PkMarryTopTask extends
			BaseTask<PkMarryTopData, PkMarryTopParam> {

		PkMarryTopTask(Activity activity) {
			super(activity, 0, false);
		}

		@Override
		public PkMarryTopData load(PkMarryTopParam param) throws Exception {
			return ActionClient.getInstance().getPkMarryAction()
					.getPkMarryTop(param);
		}
	}

	@Subscribe
	public void updateDayGameCount(Events.ValueEvent event) {
		// A negative selectedPosition means no row is selected, so the event is ignored.
		int selectedPosition = adapter.selectedPosition;
		if (selectedPosition >= 0) {
			adapter.getItem(selectedPosition).setCurrDayGameCount(
					event.value);
			adapter.notifyDataSetChanged();
			DebugLog.debug("PkRankFragment",
					"收到更新数据通知:" + event.value);
		}
	}

}
