package com.cybero.sns.android.anywhered.widget.guide;

/**
 * Told when a guide is tapped and when it is gone; override the calls wanted.
 */
public abstract class GuideListener {

	public void onGuideClick(GuideView view) {
	}

	public void onGuideClicked(GuideView view) {
	}

	public void onDismiss(GuideView view) {
	}
}
