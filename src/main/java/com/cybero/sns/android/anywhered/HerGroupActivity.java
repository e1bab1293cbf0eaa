/*
 * Shows a GroupListFragment, created with no arguments, as the default fragment under a fixed
 * title.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.GroupListFragment;

public class HerGroupActivity extends MyFragmentActivity {

	@Override
	protected void inflateLayout() {
		GroupListFragment groupListFragment = new GroupListFragment();
		addDefaultFragment(groupListFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("TA的群");
	}

}
