/*
 * Draws each letter's outline first, with the shared text paint set to stroke in the stroke colour
 * and width, then lets TextView draw the normal fill on top, so only the part of the outline
 * outside the fill shows. The outline is drawn only when the stroke width is above 0 and the text
 * already has a layout.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose letters have an outline of the stroke colour and width under the fill.
 */
public class StrokeTextView extends TextView {

	private int mStrokeWidth;
	private int mStrokeColor = 0xff000000;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStokeWidth(int width) {
		mStrokeWidth = width;
		invalidate();
	}

	public void setStokeColor(int color) {
		mStrokeColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (mStrokeWidth > 0 && layout != null) {
			TextPaint paint = getPaint();
			// Places the layout the way TextView does for its vertical gravity. With 100 px of
			// room and a 40 px layout, centred text starts 30 px down, bottom text 60 px down and
			// top text at 0.
			int space = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
			int offset = 0;
			int vertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			if (vertical == Gravity.BOTTOM) {
				offset = space - layout.getHeight();
			} else if (vertical != Gravity.TOP) {
				offset = (space - layout.getHeight()) / 2;
			}
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + offset);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(mStrokeWidth);
			paint.setColor(mStrokeColor);
			layout.draw(canvas);
			// The shared paint goes back to fill before super.onDraw draws with it; restore undoes
			// the translation.
			paint.setStyle(Paint.Style.FILL);
			canvas.restore();
		}
		super.onDraw(canvas);
	}
}
