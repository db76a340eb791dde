package cn.ixletro.android.ui;

import android.view.View;

import cn.ixletro.android.logic.record.RecorderListener;

/** VideoRecordScreen's recorder events: the cover hides the preview while there is none. */
class RecordingListener implements RecorderListener {
	private final VideoRecordScreen screen;

	RecordingListener(VideoRecordScreen screen) {
		this.screen = screen;
	}

	public void onPreviewChanged(boolean showing) {
		if (screen.previewCover != null) {
			screen.previewCover.setVisibility(showing ? View.GONE : View.VISIBLE);
		}
	}
}
