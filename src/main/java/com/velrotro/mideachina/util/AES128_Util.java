package com.velrotro.mideachina.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords the app stores (database and preferences) with AES-128 under the app's
 * fixed key. The text form is Base64 of a random 16-byte IV followed by the CBC cipher text.
 */
public class AES128_Util {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "vR0t-AirCtl-k128".getBytes(UTF8);
	private static final String MODE = "AES/CBC/PKCS5Padding";

	/** The encrypted text of a password; null or empty gives "". */
	public static String doEncrypt(String plain) {
		if (plain == null || plain.length() == 0) {
			return "";
		}
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(MODE);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(UTF8));
			byte[] out = Arrays.copyOf(iv, iv.length + body.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES not available", e);
		}
	}

	/**
	 * The password of a text doEncrypt made. Null or empty gives "". Text that is no such cipher
	 * text (e.g. a password stored in clear, as the local user's is) comes back unchanged.
	 */
	public static String decrypt(String cipherText) {
		if (cipherText == null || cipherText.length() == 0) {
			return "";
		}
		try {
			byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
			if (in.length < 32 || in.length % 16 != 0) {
				return cipherText;
			}
			Cipher cipher = Cipher.getInstance(MODE);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
		} catch (IllegalArgumentException e) {
			return cipherText;
		} catch (GeneralSecurityException e) {
			return cipherText;
		}
	}
}
