package cn.ixletro.android.ui;

import cn.ixletro.android.logic.record.RecorderListener;

/** VideoRecordScreen's recorder events. */
class RecordingListener implements RecorderListener {
	private final VideoRecordScreen screen;

	RecordingListener(VideoRecordScreen screen) {
		this.screen = screen;
	}
}
