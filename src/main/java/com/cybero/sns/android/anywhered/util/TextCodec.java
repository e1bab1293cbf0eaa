package com.cybero.sns.android.anywhered.util;

import android.util.Base64;

/**
 * Base64 text for the bytes the web pages exchange with the app (encrypted by AesCrypto).
 */
public class TextCodec {

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
