/*
 * Shows one task-list fragment for earning points, created in inflateLayout and added as the
 * default fragment, and sets the title after the base onCreate runs.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.TaskListFragment3;

public class ScoreTaskListActivity extends MyFragmentActivity {
	
	private TaskListFragment3 taskListFragment;

	@Override
	protected void inflateLayout() {
		taskListFragment = new TaskListFragment3();
		addDefaultFragment(taskListFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("赚取积分");
	}

}
