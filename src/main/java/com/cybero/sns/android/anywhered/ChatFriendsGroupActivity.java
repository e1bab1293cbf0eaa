/*
 * Shows a FriendsFragment as the default fragment under a fixed title, with no title-bar buttons
 * or other behavior of its own.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.FriendsFragment;

public class ChatFriendsGroupActivity extends MyFragmentActivity{

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new FriendsFragment());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("好友");
	}
}
