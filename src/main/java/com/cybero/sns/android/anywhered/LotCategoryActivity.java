/*
 * Shows a LotCategoryFragment titled with the "name" intent extra and with the right title button
 * hidden. On finish it asks the fragment to show its refreshing hint, then removes it, allowing
 * state loss.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.LotCategoryFragment;

public class LotCategoryActivity extends MyFragmentActivity {

	private LotCategoryFragment categoryFragment;
	
	private String categoryName;
	
	@Override
	public void finish() {
		// The fragment is nulled after removal, so a second finish() call skips this block.
		if(categoryFragment!= null ){
			categoryFragment.showRefreshingHint();
			getSupportFragmentManager().beginTransaction().remove(categoryFragment)
			.commitAllowingStateLoss();
			categoryFragment = null;
		}
		super.finish();
	}
	
	@Override
	protected void inflateLayout() {
		categoryFragment = new LotCategoryFragment();
		addDefaultFragment(categoryFragment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showRightTitleButton(false);
		categoryName = getIntent().getStringExtra("name");
		setTitle(categoryName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
