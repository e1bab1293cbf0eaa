/*
 * Hosts a BubblesFragment with no title bar and keeps the screen on while the screen is visible.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.WindowManager;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.BubblesFragment;

public class FlyBubblesActivity extends BaseFragmentActivity {

	private BubblesFragment bubblesFragment;
	@Override
	protected void inflateLayout() {
		bubblesFragment = new BubblesFragment();
		addDefaultFragment(bubblesFragment);
	}
	@Override
	protected boolean haveTitle() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		// Set before super.onCreate, so the window already carries the flag when the base class
		// sets it up.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(bundle);
	}
}
