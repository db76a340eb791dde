/*
 * Encrypts UTF-8 text into Base64 cipher text and decrypts it back; both directions build their
 * Cipher through one helper, so text round-trips only under the same key string.
 */
package cn.ixletro.android.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES with a key made from the MD5 of the key text; the cipher text travels as Base64. */
public class CipherUtils {

	public static String encrypt(String key, String text) throws Exception {
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
		// PKCS5 padding rounds up to 16-byte blocks: 5 bytes of text give 16 bytes, or 24 Base64
		// characters, and exactly 16 bytes give 32.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String text) throws Exception {
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}
}
