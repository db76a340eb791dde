package cn.ixletro.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
