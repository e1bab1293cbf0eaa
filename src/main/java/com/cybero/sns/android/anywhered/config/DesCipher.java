/*
 * Encrypts a string with DES under a key made from the password bytes and returns the ciphertext
 * as lowercase hex through DigestUtil.toHex.
 */
package com.cybero.sns.android.anywhered.config;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
	
	/**
	 * Both strings become bytes in the platform default charset, and DESKeySpec uses the first 8
	 * password bytes, throwing if fewer than 8 are given.
	 */
	public static String encrypt(String datasource, String password) throws Exception {
		return DigestUtil.toHex(encryptBytes(datasource.getBytes(), password.getBytes()));
	}
	
    private static byte[] encryptBytes(byte[] datasource, byte[] password) throws Exception {
    	SecureRandom random = new SecureRandom();
		DESKeySpec desKey = new DESKeySpec(password);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(desKey);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
		return cipher.doFinal(datasource);
    }
	
}
