/*
 * Deletes a file by path and reports whether external storage is mounted.
 */
package cn.ixletro.android.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	public static boolean deleteFile(String path) {
		// False when nothing was deleted.
		return new File(path).delete();
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
