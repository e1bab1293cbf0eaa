package com.cybero.sns.android.anywhered.fragment;

import android.widget.FrameLayout;

/**
 * The large picture of SecretPhotoActivity. SecretData carries no picture, so the page is empty.
 */
public class SecretPhotoFragment extends BaseFragment {

	@Override
	public void inflateLayout() {
		addContentView(new FrameLayout(getActivity()));
	}
}
