/*
 * Shows a RechargeCardFragment as the default fragment, created in the inflateLayout hook, and
 * sets the title with a white title color after the base onCreate.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.RechargeCardFragment;

public class RechargeCardActivity extends MyFragmentActivity {
	
	private RechargeCardFragment rechargeCardFragment;
	@Override
	protected void inflateLayout() {
		rechargeCardFragment = new RechargeCardFragment();
		addDefaultFragment(rechargeCardFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("充值卡");
		setTitleColor(getResources().getColor(R.color.white));
	}

}
