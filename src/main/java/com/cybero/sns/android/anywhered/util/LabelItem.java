/*
 * setStyle applies a LabelStyle to the chip's text, colour, background and padding, turning dp
 * values into pixels with the screen density.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One label chip of a LabelContainer. The container sets its tag to its index (an Integer).
 */
public class LabelItem extends TextView {

	public int isSystemLabel;
	public int id;
	public int labelId;
	/** Drawable resource behind the text. */
	public int background;

	public LabelItem(LabelContainer container, Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setStyle(LabelStyle style) {
		setText(style.labelText);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
		// Keeps the colour's red, green and blue but takes its alpha from textAlpha.
		setTextColor(Color.argb(style.textAlpha, Color.red(style.textColor), Color.green(style.textColor),
				Color.blue(style.textColor)));
		setTypeface(style.textTypeface);
		// Zero leaves the current background as it is.
		if (background != 0) {
			setBackgroundResource(background);
		}
		int padX = dp(style.cornerSizeX);
		// The third is taken after conversion: cornerSizeY 12 at density 2 gives 24 pixels, so 8
		// pixels of top and bottom padding.
		int padY = dp(style.cornerSizeY) / 3;
		setPadding(padX, padY, padX, padY);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
