// Stand-in for the Hyphenate (Easemob) SDK helper TextFormater: called members only.
package com.hyphenate.util;

import java.util.Locale;

public class TextFormater {
	/** A byte count as B, KB or MB. */
	public static String getDataSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024f);
		}
		return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
	}
}
