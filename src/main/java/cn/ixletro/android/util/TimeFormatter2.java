package cn.ixletro.android.util;

import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.model.Share;

/** Texts of the share screen, taken from the share configuration. */
public class TimeFormatter2 {

	public static String format(int seconds) {
		return TimeUtil.formatTime(seconds);
	}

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
