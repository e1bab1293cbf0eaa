/*
 * Hosts the VIP payment result screen in a VipPaymentFragment and decides where the user lands on
 * close. onCreate reads an optional peer user, secret data and secret sex from the extras. finish
 * then reopens the chat with the peer user if one was given. Otherwise it opens
 * SlidingFragmentActivity, unless secret data was passed.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.VipPaymentFragment;
import com.ixvodex.hissian.result.SecretData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.activity.ChatMsgActivity;

public class VipPaymentActivity extends MyFragmentActivity {

	private UserData peerUser;
	private SecretData secretData;
	private int secretSex;
	
	@Override
	public void finish() {
		if(peerUser != null){
			Intent intent = new Intent(this, ChatMsgActivity.class);
			intent.putExtra(Anywhered.EXTRA_USER_PARCEL, peerUser);
			startActivity(intent);
		}else{
			if(this.secretData==null){
				Intent entryIntent_1 = new Intent(this, SlidingFragmentActivity.class);
				startActivity(entryIntent_1);
			}
		}
		super.finish();
	}

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new VipPaymentFragment());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("支付结果");
		// Each extra is read only when its key is present, so the fields keep their defaults
		// otherwise.
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().containsKey(Anywhered.EXTRA_USER_PARCEL)){
				peerUser = (UserData) getIntent().getExtras().getSerializable(Anywhered.EXTRA_USER_PARCEL);
			}
			if(getIntent().getExtras().containsKey("sData")){
				secretData = (SecretData) getIntent().getExtras().getSerializable("sData");
			}
			if(getIntent().getExtras().containsKey("SECRETSEX")){
				this.secretSex=getIntent().getIntExtra("SECRETSEX", -1);
			}
		}
	}
}
