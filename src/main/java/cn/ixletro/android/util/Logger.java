package cn.ixletro.android.util;

/** Another name the other version's files log under; the same log as AppLog. */
public class Logger {
	public static void log(String msg) {
		AppLog.log(msg);
	}
}
