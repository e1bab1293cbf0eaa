/*
 * Lists the user's point or coin history, chosen once from the "recharge" extra of the launching
 * intent. Refresh starts the matching task from an empty list, and load-more passes the adapter's
 * current list. Both task kinds report to one callback, which replaces the adapter data.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserCoinsHistoryTask;
import com.cybero.sns.android.anywhered.tasks.UserPointsHistoryTask2;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.ScoreHistoryAdapter;
import com.ixvodex.hissian.result.TasksData;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragment2 extends RefreshableListFragment {

	private ScoreHistoryAdapter taskAdapter;
	private TaskListController controller;
	private int tabType = 0;   //	2：金币  其他：积分

	@Override
	public void refresh2() {
		super.refresh2();
		if (tabType == 2)
			controller.loadCoinTasks(new ArrayList<TasksData>());
		else
			controller.loadPointTasks(new ArrayList<TasksData>());
	}

	@Override
	public void onQueryMore2() {
		super.onQueryMore2();
		// Load-more hands over the list currently shown, while refresh passes a new empty one.
		if (tabType == 2)
			controller.loadCoinTasks(taskAdapter.getData());
		else
			controller.loadPointTasks(taskAdapter.getData());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must parse as an integer; 2 selects coin history and any other value point
		// history.
		if (getActivity().getIntent().getExtras() != null
				&& getActivity().getIntent().getExtras()
						.containsKey("recharge")) {
			String rechargeType = getActivity().getIntent().getStringExtra(
					"recharge");
			this.tabType = Integer.parseInt(rechargeType);
		}

		taskAdapter = new ScoreHistoryAdapter(getActivity());
		controller = new TaskListController();
		taskAdapter.setData(new ArrayList<TasksData>());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getListView().setAdapter(taskAdapter);
		getListView().setBackgroundColor(Color.WHITE);
		manualRefresh2(true);
	}

	private TaskCallback listCallback = new TaskCallback() {

		@Override
		public void onResult(int resultCode, Object object, Exception exception)
				throws Exception {
			// Loading is ended first, and a null or empty result keeps the current rows.
			onLoadComplete(true);
			List<TasksData> tasks = (List<TasksData>) object;
			if (tasks != null && tasks.size() > 0) {

				taskAdapter.setData(tasks);
			}
		}
	};

	protected class TaskListController {
		/**
		 * Separate task fields mean a point load and a coin load each check only their own running
		 * task.
		 */
		private UserPointsHistoryTask2 pointTask;
		private UserCoinsHistoryTask coinTask;

		public TaskListController() {
		}

		public void loadPointTasks(List<TasksData> tasks) {
			// A new task is created only when isTaskFinished accepts the previous one of the same
			// kind.
			if (CommonUtil.isTaskFinished(pointTask)) {
				pointTask = new UserPointsHistoryTask2(getActivity(), tasks,
						listCallback);
				pointTask.executeN();
			}
		}

		public void loadCoinTasks(List<TasksData> tasks) {
			if (CommonUtil.isTaskFinished(coinTask)) {
				coinTask = new UserCoinsHistoryTask(getActivity(), tasks,
						listCallback);
				coinTask.executeN();
			}
		}
	}
}
