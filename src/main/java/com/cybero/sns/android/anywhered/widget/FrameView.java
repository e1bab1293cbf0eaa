package com.cybero.sns.android.anywhered.widget;

/**
 * Holds FrameInfo, the unit a FrameListener receives.
 */
public class FrameView {

	/** One reported frame; FaceAdapter reports its cells' FaceTag through it. */
	public static class FrameInfo {
	}
}
