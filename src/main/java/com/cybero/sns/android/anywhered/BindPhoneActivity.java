/*
 * Screen for binding a phone number: it shows BindPointsFragment under a fixed title.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.BindPointsFragment;

public class BindPhoneActivity extends MyFragmentActivity {

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new BindPointsFragment());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("绑定手机");
		
	}

}
