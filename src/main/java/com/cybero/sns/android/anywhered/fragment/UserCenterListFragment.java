package com.cybero.sns.android.anywhered.fragment;

import com.cybero.sns.android.anywhered.UserCenterListActivity;

/**
 * The profile editor of PersonInfoFragment hosted by UserCenterListActivity, whose save button is
 * switched through setSaveEnabled.
 */
public class UserCenterListFragment extends PersonInfoFragment {

	@Override
	public void setDirty(boolean val) {
		((UserCenterListActivity) getActivity()).setSaveEnabled(val);
	}
}
