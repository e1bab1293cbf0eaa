package com.cybero.sns.android.anywhered.cropimage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop window drawn over a ShareCropImageView: the part outside it is dimmed, its outline is
 * a rectangle or a circle, and dragging moves it (inside) or resizes it (near an edge), keeping
 * its aspect ratio when asked. The window is kept in bitmap coordinates; mMatrix maps them to the
 * view.
 */
class HighlightView {

	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 2;
	static final int GROW_RIGHT_EDGE = 4;
	static final int GROW_TOP_EDGE = 8;
	static final int GROW_BOTTOM_EDGE = 16;
	static final int MOVE = 32;

	/** How close (px) to an edge a touch must be to resize. */
	private static final float EDGE_SLOP = 20F;
	/** The smallest window side, in bitmap pixels. */
	private static final float MIN_SIDE = 25F;

	private final View mView;
	final Matrix mMatrix = new Matrix();
	private RectF mImageRect;
	private RectF mCropRect;
	private Rect mDrawRect = new Rect();
	private boolean mCircle;
	private boolean mMaintainAspectRatio;
	private float mAspectRatio;
	private boolean mFocused;

	private final Paint mDimPaint = new Paint();
	private final Paint mOutlinePaint = new Paint();

	HighlightView(View view) {
		mView = view;
		mDimPaint.setARGB(125, 50, 50, 50);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(3F);
		mOutlinePaint.setAntiAlias(true);
	}

	void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		mMatrix.set(matrix);
		mImageRect = new RectF(imageRect);
		mCropRect = new RectF(cropRect);
		mCircle = circle;
		mMaintainAspectRatio = circle || maintainAspectRatio;
		mAspectRatio = mCropRect.width() / mCropRect.height();
		mDrawRect = computeLayout();
	}

	void setFocus(boolean focused) {
		mFocused = focused;
	}

	/** The window in bitmap pixels. */
	Rect getCropRect() {
		return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
	}

	/** Recomputes the window on screen after mMatrix changed. */
	void invalidate() {
		mDrawRect = computeLayout();
	}

	void draw(Canvas canvas) {
		Rect viewRect = new Rect();
		mView.getDrawingRect(viewRect);
		Rect r = mDrawRect;
		if (mFocused) {
			canvas.drawRect(viewRect.left, viewRect.top, viewRect.right, r.top, mDimPaint);
			canvas.drawRect(viewRect.left, r.bottom, viewRect.right, viewRect.bottom, mDimPaint);
			canvas.drawRect(viewRect.left, r.top, r.left, r.bottom, mDimPaint);
			canvas.drawRect(r.right, r.top, viewRect.right, r.bottom, mDimPaint);
		}
		mOutlinePaint.setColor(mFocused ? 0xFFFF8A00 : 0xFF000000);
		if (mCircle) {
			canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2F, mOutlinePaint);
		} else {
			canvas.drawRect(r, mOutlinePaint);
		}
	}

	/** Which edges (GROW_*) or MOVE a touch at (x, y) takes hold of; GROW_NONE for none. */
	int getHit(float x, float y) {
		Rect r = mDrawRect;
		boolean withinHeight = y >= r.top - EDGE_SLOP && y < r.bottom + EDGE_SLOP;
		boolean withinWidth = x >= r.left - EDGE_SLOP && x < r.right + EDGE_SLOP;
		int hit = GROW_NONE;
		if (Math.abs(r.left - x) < EDGE_SLOP && withinHeight) {
			hit |= GROW_LEFT_EDGE;
		}
		if (Math.abs(r.right - x) < EDGE_SLOP && withinHeight) {
			hit |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(r.top - y) < EDGE_SLOP && withinWidth) {
			hit |= GROW_TOP_EDGE;
		}
		if (Math.abs(r.bottom - y) < EDGE_SLOP && withinWidth) {
			hit |= GROW_BOTTOM_EDGE;
		}
		if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
			hit = MOVE;
		}
		return hit;
	}

	/** A drag of (dx, dy) screen pixels on what getHit returned. */
	void handleMotion(int hit, float dx, float dy) {
		if (hit == GROW_NONE || mDrawRect.width() == 0 || mDrawRect.height() == 0) {
			return;
		}
		float xScale = mCropRect.width() / mDrawRect.width();
		float yScale = mCropRect.height() / mDrawRect.height();
		if (hit == MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		if ((hit & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
			dx = 0;
		}
		if ((hit & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
			dy = 0;
		}
		growBy(((hit & GROW_LEFT_EDGE) != 0 ? -1 : 1) * dx * xScale, ((hit & GROW_TOP_EDGE) != 0 ? -1 : 1) * dy * yScale);
	}

	private void moveBy(float dx, float dy) {
		mCropRect.offset(dx, dy);
		keepInsideImage(mCropRect);
		mDrawRect = computeLayout();
		mView.invalidate();
	}

	/** Grows (or shrinks) the window by dx on each side horizontally and dy vertically. */
	private void growBy(float dx, float dy) {
		if (mMaintainAspectRatio) {
			if (dx != 0) {
				dy = dx / mAspectRatio;
			} else if (dy != 0) {
				dx = dy * mAspectRatio;
			}
		}
		RectF r = new RectF(mCropRect);
		if (dx > 0F && r.width() + 2 * dx > mImageRect.width()) {
			dx = (mImageRect.width() - r.width()) / 2F;
			if (mMaintainAspectRatio) {
				dy = dx / mAspectRatio;
			}
		}
		if (dy > 0F && r.height() + 2 * dy > mImageRect.height()) {
			dy = (mImageRect.height() - r.height()) / 2F;
			if (mMaintainAspectRatio) {
				dx = dy * mAspectRatio;
			}
		}
		r.inset(-dx, -dy);
		if (r.width() < MIN_SIDE) {
			r.inset(-(MIN_SIDE - r.width()) / 2F, 0F);
		}
		float minHeight = mMaintainAspectRatio ? MIN_SIDE / mAspectRatio : MIN_SIDE;
		if (r.height() < minHeight) {
			r.inset(0F, -(minHeight - r.height()) / 2F);
		}
		keepInsideImage(r);
		mCropRect.set(r);
		mDrawRect = computeLayout();
		mView.invalidate();
	}

	private void keepInsideImage(RectF r) {
		if (r.left < mImageRect.left) {
			r.offset(mImageRect.left - r.left, 0F);
		} else if (r.right > mImageRect.right) {
			r.offset(mImageRect.right - r.right, 0F);
		}
		if (r.top < mImageRect.top) {
			r.offset(0F, mImageRect.top - r.top);
		} else if (r.bottom > mImageRect.bottom) {
			r.offset(0F, mImageRect.bottom - r.bottom);
		}
	}

	private Rect computeLayout() {
		RectF r = new RectF(mCropRect);
		mMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}
}
