// Stand-in for the Hyphenate (Easemob) call SDK view EMOppositeSurfaceView (the other side's video): a plain
// SurfaceView.
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class EMOppositeSurfaceView extends SurfaceView {
	public EMOppositeSurfaceView(Context context) {
		super(context);
	}

	public EMOppositeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
