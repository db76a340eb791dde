/*
 * Matches e-mail addresses with a dotted domain, so a@b fails; null gives false.
 */
package cn.ixletro.android.util;

import java.util.regex.Pattern;

public class Validator {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}
}
