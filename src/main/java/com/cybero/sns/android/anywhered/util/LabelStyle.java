package com.cybero.sns.android.anywhered.util;

import android.graphics.Typeface;

/**
 * How a LabelItem shows its text. textSize is in sp; textAlpha (0-255) replaces the alpha of
 * textColor; cornerSizeX is the chip's side padding in dp,
 * and a third of cornerSizeY its top and bottom padding.
 */
public class LabelStyle {

	public String labelText;
	public int textSize;
	public int textAlpha;
	public Typeface textTypeface;
	public int textColor;
	public int cornerSizeX;
	public int cornerSizeY;
}
