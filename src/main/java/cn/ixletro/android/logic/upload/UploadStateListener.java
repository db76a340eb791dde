package cn.ixletro.android.logic.upload;

import cn.ixletro.android.model.UploadVideo;

/** Told when an upload's state or progress changes (on any thread). */
public interface UploadStateListener {
	void onUploadStateChanged(UploadVideo video);
}
