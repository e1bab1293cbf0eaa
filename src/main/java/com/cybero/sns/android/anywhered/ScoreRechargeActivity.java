/*
 * Hosts one recharge fragment and picks the title from the string extra "recharge": the value 2
 * gives the coin recharge title, and any other value or a missing extra gives the points recharge
 * title. A new intent delivered to this activity refreshes the fragment's balance.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.RechargeFragment;

public class ScoreRechargeActivity extends MyFragmentActivity {
	
	private RechargeFragment rechargeFragment;

	@Override
	protected void inflateLayout() {
		rechargeFragment = new RechargeFragment();
		addDefaultFragment(rechargeFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null){
			if (getIntent().getExtras().containsKey("recharge")) {
				// The extra must be a string that holds an integer, because parseInt throws on
				// anything else, including an extra stored as an int.
				if (Integer.parseInt(getIntent().getStringExtra("recharge")) == 2) {
					setTitle("金币充值");
				} else {
					setTitle("积分充值");
				}
			} else {
				setTitle("积分充值");
			}
		} else {
			setTitle("积分充值");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (rechargeFragment != null) {
			rechargeFragment.refreshBalance();
		}
	}
}
