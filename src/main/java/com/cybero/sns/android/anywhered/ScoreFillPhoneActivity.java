/*
 * Phone-binding screen: the title is set after the base onCreate, and inflateLayout gives the base
 * activity a new BindPointsFragment as its default fragment.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.BindPointsFragment;

/**
 * 绑定手机
 *
 */
public class ScoreFillPhoneActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("绑定手机");
	}

	@Override
	protected void inflateLayout() {
		BindPointsFragment fragment = new BindPointsFragment();
		addDefaultFragment(fragment);
	}

}
