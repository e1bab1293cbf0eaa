/*
 * Plays frames by posting a runnable that decodes the next frame's resource, redraws, reports the
 * frame and reposts itself one second later. The index starts at -1 so the first run shows frame
 * 0; a run past the last frame clears the picture and reports the end instead. start resets first,
 * so only one chain of posts runs at a time. onDraw places the bitmap at its own size inside the
 * view, positioned by the gravity.
 */
package com.cybero.sns.android.anywhered.widget.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a list of drawable frames one after another, a second each, placed by its gravity; the
 * callback hears of each frame and of the end.
 */
public class AnimationView extends View {

	private static final long FRAME_DURATION = 1000;

	public static class AnimationFrame {
		public int resId;
	}

	public interface AnimationCallback {
		void onFrame(int count, Bitmap frame);

		void onFinish();
	}

	private ArrayList<AnimationFrame> mFrames = new ArrayList<AnimationFrame>();
	private AnimationCallback mCallback;
	private int mGravity = Gravity.CENTER;
	/**
	 * -1 means no frame shown yet; the runnable increments before it reads a frame.
	 */
	private int mIndex = -1;
	private Bitmap mBitmap;
	private final Rect mBounds = new Rect();

	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			mIndex++;
			if (mIndex < mFrames.size()) {
				mBitmap = BitmapFactory.decodeResource(getResources(), mFrames.get(mIndex).resId);
				invalidate();
				if (mCallback != null) {
					mCallback.onFrame(mIndex, mBitmap);
				}
				// With three frames, frame 0 shows at once, frames 1 and 2 after one and two
				// seconds, and onFinish comes after three seconds.
				postDelayed(this, FRAME_DURATION);
			} else {
				mBitmap = null;
				invalidate();
				if (mCallback != null) {
					mCallback.onFinish();
				}
			}
		}
	};

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
		invalidate();
	}

	public void setData(ArrayList<AnimationFrame> frames) {
		// The list is kept as given and read by index while it plays.
		mFrames = frames;
	}

	public void setAnimCallBack(AnimationCallback callback) {
		mCallback = callback;
	}

	/** Stops a running animation and clears the picture. */
	public void reset() {
		removeCallbacks(mNextFrame);
		mIndex = -1;
		mBitmap = null;
		invalidate();
	}

	public void start() {
		reset();
		post(mNextFrame);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			// Gravity.apply fits a box of the bitmap's size inside the view: a 100×100 bitmap
			// centred in a 300×300 view gets 100,100 to 200,200, so the draw does not scale it.
			Gravity.apply(mGravity, mBitmap.getWidth(), mBitmap.getHeight(),
					new Rect(0, 0, getWidth(), getHeight()), mBounds);
			canvas.drawBitmap(mBitmap, null, mBounds, null);
		}
	}
}
