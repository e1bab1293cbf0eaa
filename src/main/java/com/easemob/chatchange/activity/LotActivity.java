package com.easemob.chatchange.activity;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.FateHallFragment;

/**
 * The fate list opened from banners and links of type fate_female / fate_male. FateHallFragment
 * reads the "linkActType" extra of this activity's intent.
 */
public class LotActivity extends MyFragmentActivity {

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new FateHallFragment());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("缘分");
		showRightTitleButton(false);
	}
}
