package com.cybero.sns.android.anywhered.widget;

import android.view.animation.Interpolator;

/**
 * A step curve with no intermediate values. Every nonzero mode behaves the same way.
 */
public class StepInterpolator implements Interpolator {
	private int mode = 0;

	public StepInterpolator(int mode) {
		super();
		this.mode = mode;
	}

	// Mode 0 jumps straight to the end; otherwise stays at the start until the input reaches 1.
	@Override
	public float getInterpolation(float input) {
		if(mode == 0 || input >= 1.0f) {
			return 1.0f;
		}
		return 0.0f;
	}
}
