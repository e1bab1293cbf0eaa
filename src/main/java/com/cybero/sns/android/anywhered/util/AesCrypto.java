/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding. Each call builds a
 * fresh cipher and key from CipherManager.getserverKey applied to HessianProxyFactoryApp.str, so
 * encrypt output round-trips through decrypt.
 */
package com.cybero.sns.android.anywhered.util;

import com.caucho.hessian.app.HessianProxyFactoryApp;
import com.caucho.hessian.security.CipherManager;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto
{
/**
 * ECB takes no IV, so init needs only the key; padding rounds output up to whole 16-byte blocks,
 * e.g. 20 plaintext bytes encrypt to 32.
 */
private static String transformation = "AES/ECB/PKCS5Padding";
	public static byte[] encrypt(byte[] plaintext) throws Exception
	{
		try
		{
			SecretKeySpec key = new SecretKeySpec(
					CipherManager.getserverKey(HessianProxyFactoryApp.str), "AES");
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(plaintext);
		}catch (Exception e)
		{
			throw e;
		}
	}

	public static byte[] decrypt(byte[] ciphertext) throws Exception
	{
		try
		{
			SecretKeySpec key = new SecretKeySpec(
					CipherManager.getserverKey(HessianProxyFactoryApp.str), "AES");
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(ciphertext);
		}catch (Exception e)
		{
			throw e;
		}
	}

}
