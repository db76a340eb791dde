package cn.ixletro.android.ui;

import cn.ixletro.android.logic.upload.UploadStateListener;
import cn.ixletro.android.model.UploadVideo;

/** An upload of UploadManageScreen changed: the list shows it on the main thread. */
class UploadStateListenerImpl implements UploadStateListener {
	private final UploadManageScreen screen;

	UploadStateListenerImpl(UploadManageScreen screen) {
		this.screen = screen;
	}

	public void onUploadStateChanged(UploadVideo video) {
		screen.postUploadUpdate(video);
	}
}
