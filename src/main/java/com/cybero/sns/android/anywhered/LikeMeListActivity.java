/*
 * Shows a UserListFragment2 built by newInstance with 2 and null as the default fragment, under a
 * fixed title.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.UserListFragment2;

public class LikeMeListActivity extends MyFragmentActivity {

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void inflateLayout() {
		addDefaultFragment(UserListFragment2.newInstance(
				2, null));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("喜欢我");
	}

}
