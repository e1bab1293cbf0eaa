/*
 * Hides the view's ai_box child without animation.
 */
package com.cybero.sns.android.anywhered.util;

import android.view.View;

import com.ixvodex.android.secret.R;

/**
 * Hides an ActionView's highlight box at once.
 */
class HideTask implements Runnable {

	private final ActionView mActionView;

	HideTask(ActionView actionView) {
		mActionView = actionView;
	}

	@Override
	public void run() {
		View box = mActionView.findViewById(R.id.ai_box);
		// Does nothing when the view has no such child.
		if (box != null) {
			box.setVisibility(View.INVISIBLE);
		}
	}
}
