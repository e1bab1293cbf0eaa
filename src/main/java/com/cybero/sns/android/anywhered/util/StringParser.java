package com.cybero.sns.android.anywhered.util;

/**
 * Reads numbers out of strings that the server sends.
 */
public class StringParser {

	/**
	 * The int value of text, or 0 when text is null or no whole number.
	 */
	public static int toInt(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
