/*
 * A Gallery whose fling steps one item left or right, as a D-pad key press would, chosen by how
 * far the finger moved horizontally.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class OverWriteGallery extends Gallery {

	public OverWriteGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// a fling moves by a single item instead of scrolling freely
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Finger from x=100 to x=200 gives 100 > 60, so it goes to the previous item; a move of 60
		// pixels or less changes nothing.
		if (e2.getX() - e1.getX() > 60 ) {
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}else if (e1.getX() - e2.getX() > 60) {
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return false;
	}

}
