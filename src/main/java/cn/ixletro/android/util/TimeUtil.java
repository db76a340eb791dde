package cn.ixletro.android.util;

public class TimeUtil {
	/** seconds as m:ss, such as 75 as "1:15". */
	public static String formatTime(int seconds) {
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
