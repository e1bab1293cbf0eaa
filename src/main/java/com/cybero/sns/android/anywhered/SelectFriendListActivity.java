/*
 * Shows the friend list fragment created with argument 3 as this activity's only content.
 */
package com.cybero.sns.android.anywhered;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.FriendListFragment;

public class SelectFriendListActivity extends MyFragmentActivity {
	@Override
	protected void inflateLayout() {
		addDefaultFragment(FriendListFragment.newInstance(3));
	}
}
