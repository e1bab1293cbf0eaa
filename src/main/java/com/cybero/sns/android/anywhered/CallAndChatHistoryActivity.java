/*
 * Call log screen: it sets its title and shows CallHistoryFragment.
 */
package com.cybero.sns.android.anywhered;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.CallHistoryFragment;

/**
 * 通话记录
 *
 */
public class CallAndChatHistoryActivity extends MyFragmentActivity {

	@Override
	protected void inflateLayout() {
		this.setTitle("通话记录");
		addDefaultFragment(new CallHistoryFragment());
	}

}
