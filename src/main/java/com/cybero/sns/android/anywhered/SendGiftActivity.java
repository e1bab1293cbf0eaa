/*
 * Hosts one gift-sending fragment, sets the title, and reports an analytics event tagged with the
 * app's channel each time the activity is created.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.SendGiftFragment;
import com.umeng.analytics.MobclickAgent;

public class SendGiftActivity extends MyFragmentActivity {

	private SendGiftFragment giftFragment;

	@Override
	protected void inflateLayout() {
		giftFragment = new SendGiftFragment();
		addDefaultFragment(giftFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("赠送礼物");
		MobclickAgent.onEvent(this, "send_gift_open", Anywhered.MCHANNEL);
	}

}
