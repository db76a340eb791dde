package cn.ixletro.android.logic.upload;

import cn.ixletro.android.model.UploadVideo;

/** Uploads videos to the server in pieces, resuming where the server's offset says. */
public class UploadManager {
	private static UploadManager instance;

	public static synchronized UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	public void startUpload(UploadVideo video) {
		// TODO(#15)
	}

	public void addListener(UploadVideo video, UploadStateListener listener) {
		// TODO(#15)
	}

	public void removeListener(UploadVideo video, UploadStateListener listener) {
		// TODO(#15)
	}
}
