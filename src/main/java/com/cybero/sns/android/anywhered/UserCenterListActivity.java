/*
 * Profile-editing screen. Its "保存" button starts disabled and is toggled through setSaveEnabled,
 * and its finish hands control to the fragment when there are unsaved edits.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.UserCenterListFragment;

/**
 * 个人信息
 * 
 */
public class UserCenterListActivity extends BaseFragmentActivity {
	private UserCenterListFragment	fragment;

	/**
	 * Lets other code toggle the save button, which onCreate disables at start.
	 */
	public final void setSaveEnabled(boolean enabled) {
		setRightTitleButtonEnabled(enabled);
	}
	
	@Override
	public void finish() {
		/*
		 * 当没有做任何改动时直接返回，否则交给fragment处理
		 */
		if (fragment.hasNoChanges()) {
			super.finish();
		} else {
			// With unsaved changes, the fragment decides how to close; super.finish is not called
			// here.
			fragment.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("个人信息");
		setRightTitleButtonText("保存");

		setRightTitleButtonEnabled(false);
		showRightTitleButton(true);
	}

	@Override
	protected void inflateLayout() {
		fragment = new UserCenterListFragment();
		addDefaultFragment(fragment);
	}

	/**
	 * Saves the profile and skips the base click handling.
	 */
	@Override
	protected void onRightTitleButtonClicked(View v) {
		fragment.saveProfile();
	}

}
