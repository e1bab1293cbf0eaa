package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.UserListFragment2;

public class FollowListActivity extends MyFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void inflateLayout() {
		UserListFragment2 fragment = null;
		Intent intent = this.getIntent();
		// Expects extras to be present whenever the intent exists.
		if(intent!=null&&intent.getExtras().containsKey(Anywhered.EXTRA_ACTION_TYPE)){
			int actionType = intent.getIntExtra(Anywhered.EXTRA_ACTION_TYPE, -1);
			if (actionType == 5) {
				fragment = UserListFragment2.newInstance(5, null);
				setTitle("关注我");
			} else if (actionType == 4) {
				fragment = UserListFragment2.newInstance(4, null);
				setTitle("我关注");
			} else{
				finish();
			}
		}
		if (null != fragment) {
			addDefaultFragment(fragment);
		}
	}
}
