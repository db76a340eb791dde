package cn.ixletro.android.util;

import android.content.Context;

import java.io.File;

/** Where the other version keeps its files; set by init. */
public class StorageConfig {
	public static String ROOT_DIR;
	public static String RECORD_DIR;
	public static String downloadDir;

	public static void init(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		ROOT_DIR = root.getAbsolutePath();
		RECORD_DIR = ROOT_DIR + "/record";
		downloadDir = ROOT_DIR + "/download";
	}
}
