package com.cybero.sns.android.anywhered.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese names in pinyin, for searching and for sorting the friend lists by sound.
 */
public class PinyinUtil {

	private static Transliterator sHanToLatin;

	private static synchronized Transliterator hanToLatin() {
		if (sHanToLatin == null) {
			sHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return sHanToLatin;
	}

	/**
	 * The text in lower-case pinyin without tones or spaces, e.g. "张三" gives "zhangsan"; other
	 * characters stay (lower-cased). null gives "".
	 */
	public static String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		return hanToLatin().transliterate(text).replace(" ", "").toLowerCase(Locale.US);
	}

	/**
	 * The upper-case initial of the character's pinyin ('Z' for '张', 'A' for 'a'), or '#' when it
	 * does not start with a letter.
	 */
	public static char toFirstLetter(char c) {
		String pinyin = toPinyin(String.valueOf(c));
		if (pinyin.length() > 0) {
			char first = Character.toUpperCase(pinyin.charAt(0));
			if (first >= 'A' && first <= 'Z') {
				return first;
			}
		}
		return '#';
	}

	/**
	 * Orders two names by their pinyin; a null name comes after every other.
	 */
	public static int compare(String name1, String name2) {
		if (name1 == null) {
			return name2 == null ? 0 : 1;
		}
		if (name2 == null) {
			return -1;
		}
		return toPinyin(name1).compareTo(toPinyin(name2));
	}
}
