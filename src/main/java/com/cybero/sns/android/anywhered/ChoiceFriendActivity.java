/*
 * Lets the user pick friends in a FriendListFragment and confirm with the right title button,
 * which hands the choice to the fragment's submitMembers.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.FriendListFragment;

public class ChoiceFriendActivity extends MyFragmentActivity {

	/**
	 * Kept as a field so the title button handler reaches the same fragment instance that was
	 * added.
	 */
	private FriendListFragment fragment;

	@Override
	protected void inflateLayout() {
		fragment = FriendListFragment.newInstance(3);
		addDefaultFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择好友");
		setRightTitleButtonEnabled(true);
		setRightTitleButtonText("确定");
		showRightTitleButton(true);
	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		super.onRightTitleButtonClicked(v);
		fragment.submitMembers();
	}
}
