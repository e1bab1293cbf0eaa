package com.cybero.sns.android.anywhered.widget.guide;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The view a guide leaves uncovered, cut out as a circle or a rounded rectangle.
 */
public class GuideHighlight {

	public enum GuideShape {
		CIRCLE, ROUND_RECTANGLE
	}

	private final View mView;
	private final GuideShape mShape;
	private final int mRadius;
	private final int mPadding;

	/** radius and padding in pixels. */
	GuideHighlight(View view, GuideShape shape, int radius, int padding) {
		mView = view;
		mShape = shape;
		mRadius = radius;
		mPadding = padding;
	}

	/** The target's bounds, grown by the padding, in the coordinates of the given guide. */
	RectF getRect(View guide) {
		int[] target = new int[2];
		int[] origin = new int[2];
		mView.getLocationOnScreen(target);
		guide.getLocationOnScreen(origin);
		float left = target[0] - origin[0] - mPadding;
		float top = target[1] - origin[1] - mPadding;
		return new RectF(left, top, left + mView.getWidth() + 2 * mPadding,
				top + mView.getHeight() + 2 * mPadding);
	}

	void addTo(Path path, RectF rect) {
		if (mShape == GuideShape.CIRCLE) {
			float radius = Math.max(rect.width(), rect.height()) / 2f;
			path.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
		}
	}
}
