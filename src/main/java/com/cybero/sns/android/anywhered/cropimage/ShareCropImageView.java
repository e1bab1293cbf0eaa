/*
 * Keeps a list of crop windows in step with the picture and forwards drags to them. Whenever the
 * base class applies a new display matrix, each window gets a copy of it and is redrawn, and
 * onDraw paints the windows over the bitmap in list order. A touch-down picks the first window
 * whose hit test is not GROW_NONE, each move passes it the change since the previous event, and up
 * or cancel releases it.
 */
package com.cybero.sns.android.anywhered.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The picture of the crop screens with its crop windows (HighlightView) drawn on top; a touch
 * drags the window it lands on.
 */
public class ShareCropImageView extends ImageViewTouchBase {

	final ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();

	/**
	 * The window being dragged and the hit code it reported on touch-down; null between gestures
	 * and when the touch missed every window.
	 */
	private HighlightView mMotionHighlightView;
	private int mMotionHit;
	/**
	 * Position of the previous event, so each move passes only the step since then, e.g. x 100
	 * then 104 gives dx 4.
	 */
	private float mLastX;
	private float mLastY;

	public ShareCropImageView(Context context) {
		super(context);
	}

	public ShareCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void addHighlightView(HighlightView highlightView) {
		highlightViews.add(highlightView);
		invalidate();
	}

	@Override
	protected void onMatrixChanged() {
		for (HighlightView highlightView : highlightViews) {
			highlightView.mMatrix.set(getImageMatrix());
			highlightView.invalidate();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView highlightView : highlightViews) {
			highlightView.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (HighlightView highlightView : highlightViews) {
				int hit = highlightView.getHit(event.getX(), event.getY());
				if (hit != HighlightView.GROW_NONE) {
					mMotionHighlightView = highlightView;
					mMotionHit = hit;
					mLastX = event.getX();
					mLastY = event.getY();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMotionHighlightView != null) {
				mMotionHighlightView.handleMotion(mMotionHit, event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMotionHighlightView = null;
			break;
		default:
			break;
		}
		// Always consumes the event, so the move and up events of the gesture keep arriving even
		// when no window was hit.
		return true;
	}
}
