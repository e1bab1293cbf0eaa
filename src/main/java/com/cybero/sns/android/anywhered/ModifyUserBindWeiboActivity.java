/*
 * Hosts ModifyUserBindWeiboFragment for account binding and refreshes its binding, phone and email
 * views whenever a new intent arrives. When the screen closes, it announces the change with a
 * local broadcast.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ModifyUserBindWeiboFragment;

public class ModifyUserBindWeiboActivity extends MyFragmentActivity{
	ModifyUserBindWeiboFragment bindWeiboFragment;
	private LocalBroadcastManager localBroadcastManager;
	
	/**
	 * The broadcast is sent synchronously, so receivers run before the activity finishes; it
	 * relies on localBroadcastManager, which inflateLayout sets.
	 */
	@Override
	public void finish(){
		localBroadcastManager.sendBroadcastSync(new Intent(Anywhered.INTENT_ACTION_CHANGEBINDINGWEIBO));
		super.finish();
	} 

	@Override
	protected void inflateLayout() {
		bindWeiboFragment =  new ModifyUserBindWeiboFragment();
		addDefaultFragment(bindWeiboFragment);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("我的账号");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		bindWeiboFragment.updateBindingType();
		bindWeiboFragment.refreshBindingViews();
		bindWeiboFragment.refreshPhoneEmailViews();
	}

}
