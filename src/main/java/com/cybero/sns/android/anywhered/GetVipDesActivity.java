/*
 * Shows a web page fragment under a title about earning points; finish empties the window's decor
 * view before the normal finish runs.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.ViewGroup;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.WebPageFragment;

public class GetVipDesActivity extends MyFragmentActivity {

	@Override
	public void finish() {
		ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
		viewGroup.removeAllViews();
		super.finish();
	}

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new WebPageFragment(false));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("如何获得积分");
	}

}
