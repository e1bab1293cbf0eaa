package com.cybero.sns.android.anywhered.fragment;

import android.widget.FrameLayout;

/**
 * The secret shown by SecretDetailActivity. SecretData carries no content and no poster, so the
 * page is empty and chatting with the poster stays off.
 */
public class SecretDetailFragment extends BaseFragment {

	/** While set, SecretDetailActivity ignores the chat button. */
	public static boolean chatDisabled = true;

	/** The poster of the shown secret, null when unknown. */
	public static Integer posterId;

	@Override
	public void inflateLayout() {
		posterId = null;
		chatDisabled = true;
		addContentView(new FrameLayout(getActivity()));
	}
}
