/*
 * Shows a ScoreFillDetailFragment as the default fragment under a fixed title, with no other
 * behavior of its own.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ScoreFillDetailFragment;

public class CompleteUserDetailActivity extends MyFragmentActivity {

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new ScoreFillDetailFragment());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("完善资料");
	}
}
