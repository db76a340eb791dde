/*
 * Hands each loaded list, untyped and unchanged, to the screen's refreshAdapter through setVideos.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.logic.local.VideoLoadListener;
import java.util.List;

/** The device's videos for UploadManageScreen's pull-to-refresh list. */
class VideoLoadListenerImpl implements VideoLoadListener {
	private final UploadManageScreen screen;

	VideoLoadListenerImpl(UploadManageScreen screen) {
		this.screen = screen;
	}

	public void onVideosLoaded(List videos) {
		screen.refreshAdapter.setVideos(videos);
	}
}
