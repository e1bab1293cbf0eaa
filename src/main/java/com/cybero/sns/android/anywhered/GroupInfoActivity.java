/*
 * Hosts GroupInfoFragment under the group info title and treats a result code of 1 from any
 * started activity as a request to clear the group chat.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.GroupInfoFragment;

public class GroupInfoActivity extends MyFragmentActivity {

	private GroupInfoFragment infoFragment;

	@Override
	protected void inflateLayout() {
		// The fragment is kept in a field so onActivityResult can reach it.
		infoFragment = new GroupInfoFragment();
		addDefaultFragment(infoFragment);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			infoFragment.startClearChatTask();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("群资料");
	}

}
