/*
 * Password change screen: it shows ChangePasswordFragment2 under a fixed title and keeps a
 * reference to that fragment.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ChangePasswordFragment2;

/**
 * 更改密码
 * 
 */
public class ChangePasswordActivity extends MyFragmentActivity {
	
	private ChangePasswordFragment2 passwordFragment;

	@Override
	protected void inflateLayout() {
		passwordFragment = new ChangePasswordFragment2();
		addDefaultFragment(passwordFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("修改密码");
	}

}
