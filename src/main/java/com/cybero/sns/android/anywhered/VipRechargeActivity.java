/*
 * Shows the VIP recharge amounts in a VipAmountFragment. When the screen was opened from a chat,
 * it returns to that chat on close. onCreate reads the chat partner from EXTRA_USER_PARCEL, and
 * finish reads it back.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.VipAmountFragment;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.activity.ChatMsgActivity;

public class VipRechargeActivity extends MyFragmentActivity {

	private VipAmountFragment rechargeFragment;
	
	private UserData chatUser;
	
	@Override
	public void finish() {
		// Here super.finish() runs before the chat is started. Without a chat user, the activity
		// just closes.
		super.finish();
		
		if(chatUser != null){
			Intent intent = new Intent(this, ChatMsgActivity.class);
			intent.putExtra(Anywhered.EXTRA_USER_PARCEL, chatUser);
			startActivity(intent);
		}
	}

	@Override
	protected void inflateLayout() {
		// The fragment is kept in a field as well as being added as the default fragment.
		rechargeFragment = new VipAmountFragment();
		addDefaultFragment(rechargeFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("会员充值");
		setTitleColor(getResources().getColor(R.color.white));
		if(getIntent().getExtras()!=null&&getIntent().getExtras().containsKey(Anywhered.EXTRA_USER_PARCEL)){
			chatUser = (UserData) getIntent().getExtras().getSerializable(Anywhered.EXTRA_USER_PARCEL);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
