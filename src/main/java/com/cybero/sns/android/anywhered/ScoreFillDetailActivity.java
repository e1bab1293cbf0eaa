/*
 * Screen for filling in profile details: it sets its title after the base onCreate and, when the
 * base activity asks for its layout, supplies a new ScoreFillDetailFragment as the default
 * fragment.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ScoreFillDetailFragment;

/**
 * 填写资料
 *
 */
public class ScoreFillDetailActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("完善资料");
	}

	@Override
	protected void inflateLayout() {
		ScoreFillDetailFragment fragment = new ScoreFillDetailFragment();
		addDefaultFragment(fragment);
	}

}
