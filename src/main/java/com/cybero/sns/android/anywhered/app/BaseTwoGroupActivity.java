/*
 * Builds a two-tab screen whose tab headers are two text views in a custom title layout.
 * customTitleLayout creates those views, and onCreate then pairs each one with a subclass
 * fragment, sets its text and selects the first tab. The title views must already be assigned when
 * super.onCreate returns, or the calls after it fail.
 */
package com.cybero.sns.android.anywhered.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;

public abstract class BaseTwoGroupActivity extends BaseFragmentGroupActivity {
	protected TextView leftTitleView;
	protected TextView rightTitleView;

	public abstract Fragment createLeftFragment();

	public abstract String getLeftTitle();

	public abstract Fragment createRightFragment();

	public abstract String getRightTitle();

	@Override
	protected View customTitleLayout() {
		// Inflated with no parent, so the caller can attach it to the title bar.
		View view = LayoutInflater.from(this).inflate(R.layout.my_group_title, null);
		leftTitleView=(TextView) view.findViewById(R.id.GroupLeftTitle);
		rightTitleView=(TextView) view.findViewById(R.id.GroupRightTitle);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order of these calls fixes the indexes: the left tab is 0 and the right tab is 1.
		addTab(leftTitleView, createLeftFragment());
		addTab(rightTitleView, createRightFragment());
		leftTitleView.setText(getLeftTitle());
		rightTitleView.setText(getRightTitle());
		selectTab(0);
	}

}
