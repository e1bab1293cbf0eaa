package com.cybero.sns.android.anywhered.widget.guide;

import android.graphics.RectF;

/**
 * An image placed below the highlight, centred on it and moved by an offset.
 */
public class GuideTip {

	public enum TipDirection {
		DOWN
	}

	final int mResId;
	private final int mOffsetX;
	private final int mOffsetY;

	/** Offsets in pixels. */
	GuideTip(int resId, int offsetX, int offsetY) {
		mResId = resId;
		mOffsetX = offsetX;
		mOffsetY = offsetY;
	}

	/** Where the tip's top-left corner goes for a tip of the given width. */
	float[] place(RectF highlight, int width) {
		return new float[] { highlight.centerX() - width / 2f + mOffsetX, highlight.bottom + mOffsetY };
	}
}
