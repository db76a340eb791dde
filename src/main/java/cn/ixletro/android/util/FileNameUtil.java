package cn.ixletro.android.util;

public class FileNameUtil {
	/** The last path segment of url, without its query. */
	public static String getFileName(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
