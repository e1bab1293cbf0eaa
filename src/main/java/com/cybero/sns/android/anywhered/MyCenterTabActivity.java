/*
 * Shows a two-tab share screen, with both tabs built as ShareListFragment and told apart by
 * FRAGMENT_FLAG: 1 for friends' shares and 0 for the user's own. The user for the own tab comes
 * from the intent, or from the cached preferences when the intent has none. The right title button
 * opens the share screen.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybero.sns.android.anywhered.app.BaseTabActivity;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.fragment.ShareListFragment;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.UserData;

public class MyCenterTabActivity extends BaseTabActivity {

	@Override
	public final Fragment createFriendShareFragment() {
		Bundle args = new Bundle();
		args.putInt(BaseFragment.FRAGMENT_FLAG, 1);
		ShareListFragment fragment = new ShareListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final String getFriendTabTitle() {
		return "朋友分享";
	}

	@Override
	public final Fragment createMyShareFragment() {
		UserData user = null;
		// Both the intent and its extras are checked, so a missing extra leads to the cached user
		// instead of a crash.
		if (getIntent() != null && getIntent().getExtras() != null) {
			user = (UserData) getIntent().getExtras().getSerializable("com.cybero.sns.android.anywhere.Anywhered.EXTRA_USER_PARCEL");
		}

		if (user == null) {
			user = PreferenceCacheHelper.getUserData(this);
		}

		Bundle args = new Bundle();
		args.putInt(BaseFragment.FRAGMENT_FLAG, 0);
		// The user is passed on even when the cache also returned null.
		args.putSerializable("com.cybero.sns.android.anywhere.Anywhered.EXTRA_USER_PARCEL", user);
		ShareListFragment fragment = new ShareListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final String getMyTabTitle() {
		return "我的分享";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The text is cleared so the button shows only the add image.
		this.setRightTitleButtonText("");
		this.setRightTitleButtonImage(R.drawable.ic_title_add);
		this.setRightTitleButtonEnabled(true);
		this.showRightTitleButton(true);
	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		// Opens the share screen only when DialogHelper.redirectToComplement returns false.
		if (!DialogHelper.redirectToComplement(this, false)) {
			this.startActivity(new Intent(this, ShareActivity.class));
		}
	}
}
