/*
 * Shows a visitor list in UserListFragment2 with list type 3. The user id comes from the
 * EXTRA_USER_ID extra, and null is passed when that extra is absent.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.UserListFragment2;

public class VisitorListActivity extends MyFragmentActivity {

	@Override
	protected void inflateLayout() {
		Integer userId = null;
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Anywhered.EXTRA_USER_ID)) {
			userId = getIntent().getExtras().getInt(Anywhered.EXTRA_USER_ID);
		}
		addDefaultFragment(UserListFragment2.newInstance(3, userId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("访客");
	}
}
