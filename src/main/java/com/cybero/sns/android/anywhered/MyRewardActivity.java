/*
 * Hosts a TaskListFragment as the default fragment under the title "我的奖励", and reports a
 * "my_reward_open" event with the app channel to Umeng analytics when created.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.TaskListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的奖励
 */
public class MyRewardActivity extends MyFragmentActivity {

	private TaskListFragment rewardFragment;
	
	@Override
	protected void inflateLayout() {
		
		// The base class's inflateLayout hook creates the fragment and registers it as the
		// default.
		rewardFragment = new TaskListFragment();
		addDefaultFragment(rewardFragment);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的奖励");
		MobclickAgent.onEvent(this, "my_reward_open",Anywhered.MCHANNEL);
	}

}
