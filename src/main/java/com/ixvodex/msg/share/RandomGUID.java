package com.ixvodex.msg.share;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

/**
 * A random identifier: the MD5 (32 lower-case hex digits) of the host time, a random number and
 * a per-process seed. secure picks SecureRandom over Random.
 */
public class RandomGUID {
	private static final SecureRandom sSecureRandom = new SecureRandom();
	private static final Random sRandom = new Random(sSecureRandom.nextLong());

	public String valueAfterMD5 = "";

	public RandomGUID(boolean secure) {
		long rand = secure ? sSecureRandom.nextLong() : sRandom.nextLong();
		String valueBeforeMD5 = System.identityHashCode(this) + ":" + System.currentTimeMillis()
				+ ":" + System.nanoTime() + ":" + rand;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(valueBeforeMD5.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			valueAfterMD5 = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
