/*
 * Shows one of two user rankings, chosen by an integer argument. Each fresh refresh or load-more
 * request goes through the loader, which starts a CharmListTask with the list loaded so far. The
 * task callback replaces the adapter's data. It then tells the base list whether the result grew,
 * which comes from comparing the result size with the size recorded at request time.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.tasks.CharmListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.CharmRankAdapter;
import com.ixvodex.hissian.result.CharmData;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.List;

public class CharmRankFragment extends RefreshableListFragment {

	private CharmListLoader loader;

	/**
	 * Stays true for flag 0 or missing arguments, and becomes false only for flag 1.
	 */
	private boolean isCharmMode = true;
	/**
	 * Size of the list handed to the latest load, which the callback compares with the returned
	 * size.
	 */
	private int totalCount = 0;

	/**
	 * Starts at most one CharmListTask. Load calls made while a task is still running are dropped.
	 */
	public class CharmListLoader {

		private CharmListTask loadTask;

		public void cancelLoad() {
			CommonUtil.isTaskFinished(loadTask);
		}

		/**
		 * Records the size of the list it is given, then starts a task only if CommonUtil reports
		 * the previous one finished.
		 */
		public void loadCharms(
				List<CharmData> loaded) {
			if (CommonUtil.isTaskFinished(loadTask)) {
				totalCount = loaded.size();
				loadTask = new CharmListTask(getActivity(),
						loaded, isCharmMode, loadCallback);
				loadTask.executeN(new Void[0]);
			}
		}
	}

	private CharmRankAdapter adapter;

	@Override
	public void refresh2() {
		super.refresh2();
		// A refresh starts from an empty list, so totalCount becomes 0.
		loader.loadCharms(new ArrayList<CharmData>());
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		CharmData data = (CharmData) adapter.getItem(position);
		if (data != null) {
			Intent intent = new Intent(getActivity(),
					FriendAndStrangerInfoActivity.class);
			intent.putExtra(Anywhered.EXTRA_USER_ID, data.getId());
			intent.putExtra(Anywhered.EXTRA_USER_PHOTO, data.getPhoto());
			UserData user = new UserData();
			user.setId(data.getId());
			user.setPhoto(data.getPhoto());
			user.setVip(CommonUtil.isVipUser(data));
			user.setSex(data.getSex());
			user.setName(data.getName());
			intent.putExtra(Anywhered.EXTRA_USER_PARCEL, user);
			startActivity(intent);
		}
	}

	@Override
	public void onQueryMore2() {
		super.onQueryMore2();
		// Load-more passes the adapter's current data, so the task gets the items already shown.
		loader.loadCharms(adapter.getData());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new CharmListLoader();
		adapter = new CharmRankAdapter(getActivity());
		((ItemListAdapter) adapter).setData(new ArrayList<CharmData>());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loader.cancelLoad();
	}

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			int flag = bundle.getInt("CHARM_OR_TUHAO_PERSON_RANK", -1);
			if (flag == 0) {
				isCharmMode = true;
			} else if (flag == 1) {
				isCharmMode = false;
			} else {
				// An unknown flag returns before the adapter is attached, so no load starts. A
				// missing bundle keeps the charm mode and goes on.
				return;
			}
		}
		getListView().setAdapter(adapter);
		manualRefresh2(true);
	}
	
	private TaskCallback loadCallback = new TaskCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void onResult(
				int requestCode, Object result, Exception exception) throws Exception {
			// Example: load-more with 20 items that returns 20 gives onLoadComplete(false), while
			// a return of 30 gives true. After a refresh totalCount is 0, so the result is always
			// true. An empty or null result also gives true without touching the adapter.
			List<CharmData> datas = (List<CharmData>) result;
			if (datas != null && datas.size() > 0) {
				((ItemListAdapter) adapter).setData(datas);
                int count = datas.size();
                if (totalCount == count && totalCount != 0) {
                    onLoadComplete(false);
                } else {
                    onLoadComplete(true);
                }
			} else {
				onLoadComplete(true);
			}
		}
	};

}
