/*
 * Hosts a SearchUserFragment as its only default fragment, with the title "加好友" (add friends) and
 * the left title button shown.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.SearchUserFragment;

public class AddFriendListActivity  extends MyFragmentActivity {
	private SearchUserFragment listFragment;
	
	@Override
	protected void inflateLayout() {
		this.listFragment = new SearchUserFragment();
		
		addDefaultFragment(listFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("加好友");
		showLeftTitleButton(true);
	}
}
