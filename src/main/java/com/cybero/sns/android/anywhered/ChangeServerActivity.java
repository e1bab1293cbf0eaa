package com.cybero.sns.android.anywhered;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;

/**
 * Screen that only inflates a fixed layout, with no other behavior.
 */
public class ChangeServerActivity extends MyFragmentActivity {

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.comment_list_layout_activity);
	}
}
