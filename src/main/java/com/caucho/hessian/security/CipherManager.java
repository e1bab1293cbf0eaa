package com.caucho.hessian.security;

import java.security.MessageDigest;

/**
 * Key source of util.AesCrypto. The key is the MD5 digest of the given value: 16 bytes, an
 * AES-128 key. A null value counts as empty.
 */
public class CipherManager {

	public static byte[] getserverKey(String value) throws Exception {
		return MessageDigest.getInstance("MD5").digest((value == null ? "" : value).getBytes("UTF-8"));
	}
}
