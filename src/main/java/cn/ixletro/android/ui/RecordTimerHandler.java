package cn.ixletro.android.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Counts VideoRecordScreen's recording time: message 0 each tick. */
class RecordTimerHandler extends Handler {
	private final VideoRecordScreen screen;

	RecordTimerHandler(VideoRecordScreen screen) {
		super(Looper.getMainLooper());
		this.screen = screen;
	}

	int count;

	@Override
	public void handleMessage(Message msg) {
		// TODO(#15)
	}
}
