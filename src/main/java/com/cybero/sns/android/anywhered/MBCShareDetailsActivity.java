/*
 * Shows a ShareDetailFragment titled "TA的分享" (their share), with a right title button labelled
 * "保存" (save) that asks the fragment to download the picture.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ShareDetailFragment;

public class MBCShareDetailsActivity extends MyFragmentActivity {

	ShareDetailFragment shareFragment;
	
	
	
	@Override
	protected void inflateLayout() {
		shareFragment = new ShareDetailFragment();
		addDefaultFragment(shareFragment);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("TA的分享");
		this.setRightTitleButtonText("保存");
		showRightTitleButton(true);
		
	}
	
	@Override
	protected void onRightTitleButtonClicked(View v) {
		super.onRightTitleButtonClicked(v);
		// shareFragment is set in inflateLayout, so it must run before any button click.
		shareFragment.downloadPicture();
	}
}
