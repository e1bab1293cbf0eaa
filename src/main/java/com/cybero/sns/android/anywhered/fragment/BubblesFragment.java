package com.cybero.sns.android.anywhered.fragment;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The full-screen page of FlyBubblesActivity (no title bar). Nothing in the code feeds it
 * bubbles, so it is an empty page that a tap closes.
 */
public class BubblesFragment extends BaseFragment {

	@Override
	public void inflateLayout() {
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addContentView(layout);
	}
}
