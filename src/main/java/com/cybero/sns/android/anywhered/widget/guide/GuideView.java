/*
 * Draws a dim layer over its whole area with a hole for each highlight, recomputing each
 * highlight's position from its target view on every draw. The overlay drawable is stretched to
 * the first highlight's rectangle, and every tip image is placed relative to that same rectangle.
 * The view takes every touch while shown; lifting a finger removes it from its parent and notifies
 * the listener.
 */
package com.cybero.sns.android.anywhered.widget.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimmed layer over the whole window with its highlights cut out, the tips drawn beside them
 * and the overlay image drawn over the first highlight. A tap anywhere removes it and tells the
 * listener.
 */
public class GuideView extends View {

	/**
	 * Black at about 70% opacity (alpha 0xb3 of 0xff).
	 */
	private static final int DIM_COLOR = 0xb3000000;
	private final List<GuideHighlight> mHighlights;
	private final List<GuideTip> mTips;
	private final Drawable mOverlay;
	private final GuideListener mListener;
	private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Bitmap> mTipBitmaps = new ArrayList<Bitmap>();

	GuideView(Context context, List<GuideHighlight> highlights, List<GuideTip> tips, Drawable overlay,
			GuideListener listener) {
		super(context);
		mHighlights = highlights;
		mTips = tips;
		mOverlay = overlay;
		mListener = listener;
		mDimPaint.setColor(DIM_COLOR);
		for (GuideTip tip : tips) {
			// Tip images are decoded once here, one per tip, so the two lists share indices. A
			// bitmap that fails to decode stays null and onDraw skips it.
			mTipBitmaps.add(BitmapFactory.decodeResource(getResources(), tip.mResId));
		}
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path dim = new Path();
		// Even-odd fill turns each shape inside the full rectangle into a hole; where two
		// highlights overlap, the overlap is dimmed again.
		dim.setFillType(Path.FillType.EVEN_ODD);
		dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		RectF first = null;
		for (GuideHighlight highlight : mHighlights) {
			// Positions are taken fresh on each draw, in this view's coordinates, so the holes
			// follow targets that move.
			RectF rect = highlight.getRect(this);
			highlight.addTo(dim, rect);
			if (first == null) {
				first = rect;
			}
		}
		canvas.drawPath(dim, mDimPaint);
		// With no highlights only the dim layer is drawn, since the tips and the overlay both need
		// a first rectangle.
		if (first == null) {
			return;
		}
		if (mOverlay != null) {
			mOverlay.setBounds((int) first.left, (int) first.top, (int) first.right, (int) first.bottom);
			mOverlay.draw(canvas);
		}
		for (int i = 0; i < mTips.size(); i++) {
			Bitmap bitmap = mTipBitmaps.get(i);
			if (bitmap != null) {
				float[] place = mTips.get(i).place(first, bitmap.getWidth());
				canvas.drawBitmap(bitmap, place[0], place[1], mBitmapPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger lift acts, but every event returns true, so nothing under the guide
		// receives touches.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// dismiss runs first, so onDismiss reaches the listener before onGuideClick and
			// onGuideClicked, which are both called on each tap.
			dismiss();
			if (mListener != null) {
				mListener.onGuideClick(this);
				mListener.onGuideClicked(this);
			}
		}
		return true;
	}

	/** Takes the guide off the window and tells the listener. */
	public void dismiss() {
		// A guide already removed has no parent, so a second dismiss does nothing and the listener
		// hears of the dismissal only once.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
			if (mListener != null) {
				mListener.onDismiss(this);
			}
		}
	}
}
