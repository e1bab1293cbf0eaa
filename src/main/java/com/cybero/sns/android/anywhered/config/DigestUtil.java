/*
 * Hashes bytes with a shared MessageDigest and turns byte arrays into lowercase hex text. Both
 * digest instances are created once in the static initializer, and every use of the primary one
 * goes through its lock object, because a MessageDigest keeps state between update and digest.
 */
package com.cybero.sns.android.anywhered.config;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
	private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b',
		'c', 'd', 'e', 'f'};

	private static MessageDigest primaryDigest = null;
	private static MessageDigest sha256Digest = null;

	private static Object primaryLock = new Object();
	private static Object sha256Lock = new Object();

	/**
	 * 初始化 MessageDigest 实例
	 */
	static {
		try {
			primaryDigest = MessageDigest.getInstance("");
			sha256Digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			// A failed lookup is only printed, so the matching digest field stays null.
			e.printStackTrace();
		}
	}

	public static String digest(String input) throws Exception {
		byte[] dataBytes = input.getBytes();
		return digest(dataBytes);
	}

	public static String digest(byte[] dataBytes) throws Exception {
		try {
			synchronized (primaryLock) {
				primaryDigest.update(dataBytes);

				// digest() both returns the hash and resets the instance, so the next caller
				// inside the lock starts from an empty state.
				String hash = toHex(primaryDigest.digest());
				return hash;
			}
		}
		// 如果有错误，抛出
		catch (Exception e) {
			throw e;
		}
	}

	public static String toHex(byte[] data) {
		char[] buffer = new char[data.length * 2];
		int k = 0;
		for (int i = 0; i < data.length; i++) {
			byte b = data[i];

			// Each byte gives two chars, high nibble first, so 0xA5 becomes 'a' then '5'; masking
			// with 0x0F after the unsigned shift drops the sign bits that a negative byte carries
			// into the int.
			buffer[k++] = HEX_DIGITS[b >>> 4 & 0x0F];
			buffer[k++] = HEX_DIGITS[b & 0x0F];
		}
		return new String(buffer);
	}
}
