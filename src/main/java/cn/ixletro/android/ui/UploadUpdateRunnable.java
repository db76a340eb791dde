package cn.ixletro.android.ui;

import cn.ixletro.android.model.UploadVideo;

import java.util.Iterator;

/** Shows an upload's new state in UploadManageScreen's list, on the list's own copy of the video too. */
class UploadUpdateRunnable implements Runnable {
	private final UploadManageScreen screen;
	private final UploadVideo video;

	UploadUpdateRunnable(UploadManageScreen screen, UploadVideo video) {
		this.screen = screen;
		this.video = video;
	}

	public void run() {
		for (Iterator iterator = screen.listAdapter.getVideos().iterator(); iterator.hasNext(); ) {
			UploadVideo shown = (UploadVideo) iterator.next();
			if (shown.equals(video)) {
				shown.uploadStatus = video.uploadStatus;
				shown.offset = video.offset;
			}
		}
		screen.listAdapter.notifyDataSetChanged();
	}
}
