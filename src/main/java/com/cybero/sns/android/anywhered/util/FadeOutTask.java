package com.cybero.sns.android.anywhered.util;

import android.view.View;

/**
 * Fades an ActionView's highlight box out with the view's fade animation and hides it.
 */
class FadeOutTask implements Runnable {

	private final ActionView mActionView;
	private final View mBox;

	FadeOutTask(ActionView actionView, View box) {
		mActionView = actionView;
		mBox = box;
	}

	@Override
	public void run() {
		mBox.startAnimation(mActionView.fadeAnimation);
		mBox.setVisibility(View.INVISIBLE);
	}
}
