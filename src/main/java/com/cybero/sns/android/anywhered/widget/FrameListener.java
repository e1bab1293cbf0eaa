/*
 * Abstract callback that receives a FrameView.FrameInfo through onFrame.
 */
package com.cybero.sns.android.anywhered.widget;

public abstract class FrameListener {
	public abstract void onFrame(FrameView.FrameInfo frameInfo);
}
