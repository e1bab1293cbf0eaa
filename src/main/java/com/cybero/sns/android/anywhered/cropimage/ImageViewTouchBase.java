package com.cybero.sns.android.anywhered.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap through a matrix: a base matrix fitting the bitmap into the
 * view (enlarging at most 3 times) followed by a supplementary matrix for zoom and panning.
 */
public class ImageViewTouchBase extends ImageView {

	protected final Matrix mBaseMatrix = new Matrix();
	protected final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private Bitmap mBitmap;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && mBitmap != null) {
			fitBaseMatrix();
			applyMatrix();
		}
	}

	/** Shows bitmap; resetSupp drops any zoom and panning. */
	public void setImageBitmap(Bitmap bitmap, boolean resetSupp) {
		super.setImageBitmap(bitmap);
		mBitmap = bitmap;
		fitBaseMatrix();
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		applyMatrix();
	}

	/** The zoom of the supplementary matrix, 1 when not zoomed. */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Moves the picture so that it is centred where it is smaller than the view, and leaves no
	 * empty border where it is larger.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0;
		float deltaY = 0;
		if (vertical) {
			deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		}
		if (horizontal) {
			deltaX = centerDelta(rect.left, rect.right, getWidth());
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		applyMatrix();
	}

	private static float centerDelta(float start, float end, int size) {
		float length = end - start;
		if (length < size) {
			return (size - length) / 2F - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** Called after the shown matrix changed. */
	protected void onMatrixChanged() {
	}

	private void applyMatrix() {
		setImageMatrix(getImageViewMatrix());
		onMatrixChanged();
	}

	private void fitBaseMatrix() {
		mBaseMatrix.reset();
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		if (mBitmap == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		float width = mBitmap.getWidth();
		float height = mBitmap.getHeight();
		float scale = Math.min(Math.min(viewWidth / width, 3F), Math.min(viewHeight / height, 3F));
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((viewWidth - width * scale) / 2F, (viewHeight - height * scale) / 2F);
	}
}
