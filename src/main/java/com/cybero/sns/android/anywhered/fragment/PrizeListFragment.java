/*
 * Lists prizes for exchange and opens the detail screen for a tapped one. Refresh is the only
 * loading path: each refresh starts a prize list task from an empty list. The task's callback
 * replaces the adapter data when anything comes back. Load-more is switched off once the view is
 * created.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreGiftDetailActivity;
import com.cybero.sns.android.anywhered.tasks.PrizeListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.GiftAdapter2;
import com.ixvodex.hissian.result.PrizeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrizeListFragment extends RefreshableListFragment {

	private PrizeListController controller;

	private GiftAdapter2 prizeAdapter;

	@Override
	public void refresh2() {
		super.refresh2();
		controller.loadPrizes(new ArrayList<PrizeData>());
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onListItemClick(parent, view, position, id);
		Intent intent = new Intent(getActivity(), ScoreGiftDetailActivity.class);
		// "SCOREDETAIL" is the key PrizeDetailFragment reads its prize from.
		intent.putExtra("SCOREDETAIL", (Serializable) prizeAdapter.getData().get(position));
		startActivity(intent);
	}

	@Override
	public void onQueryMore2() {
		// Loads nothing itself; load-more is disabled in onViewCreated.
		super.onQueryMore2();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new PrizeListController();
		prizeAdapter = new GiftAdapter2(getActivity());
		prizeAdapter.setData(new ArrayList<PrizeData>());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setAdapter(prizeAdapter);
		getListView().setSelector(R.drawable.transparents_item_bg);
		getListView().setDividerHeight(0);
		// Starts the first load before the refresh and load-more flags are set.
		manualRefresh2(true);
		setEnableRefresh(true);
	    setEnableQueryMore(false);
	}
	

	private TaskCallback listCallback = new TaskCallback() {

		@Override
		public void onResult(int resultCode, Object object, Exception exception)
				throws Exception {
			// Loading ends before the result is checked, so a null or empty result stops the
			// indicator and keeps the current items.
			onLoadComplete(true);
			List<PrizeData> prizes = (List<PrizeData>) object;
			if (prizes != null && prizes.size() > 0) {
				prizeAdapter.setData(prizes);
				
			} 
		}
	};

	private class PrizeListController {

		private PrizeListTask prizeTask;

		public PrizeListController() {
		}

		public void loadPrizes(List<PrizeData> list) {
			// Skipped while isTaskFinished rejects the running task.
			if (CommonUtil.isTaskFinished(prizeTask)) {
				prizeTask = new PrizeListTask(getActivity(), list,
						listCallback);
				prizeTask.executeN();
			}
		}
	}
}
