package cn.ixletro.android.ui;

import cn.ixletro.android.model.UploadVideo;

/** Shows an upload's new state in UploadManageScreen's list. */
class UploadUpdateRunnable implements Runnable {
	private final UploadManageScreen screen;
	private final UploadVideo video;

	UploadUpdateRunnable(UploadManageScreen screen, UploadVideo video) {
		this.screen = screen;
		this.video = video;
	}

	public void run() {
		// TODO(#15)
	}
}
