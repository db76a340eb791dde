package cn.ixletro.android.util;

import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.model.Share;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	// Texts of the share screen, taken from the share configuration.
	/** The share text: the configured title, or "" before the configuration is loaded. */
	public static String getDefaultText() {
		Share share = DataManager.getInstance().mShareConfig;
		return share == null || share.title == null ? "" : share.title;
	}

	public static String getShareUrl() {
		Share share = DataManager.getInstance().mShareConfig;
		return share == null || share.shareUrl == null ? "" : share.shareUrl;
	}
}
