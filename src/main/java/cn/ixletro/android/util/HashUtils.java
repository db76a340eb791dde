/*
 * Both methods hash to MD5 and share hex: one hashes a string's UTF-8 bytes, the other a file read
 * in 8 KB blocks.
 */
package cn.ixletro.android.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests as lower-case hex. */
public class HashUtils {

	public static String hash(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
	}

	public static String fileMd5(String path) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return hex(md.digest());
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The mask stops negative bytes sign-extending, and %02x keeps leading zeros, so a
			// 16-byte digest yields 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
