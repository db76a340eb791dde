package cn.ixletro.android.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts VideoRecordScreen's recording time: message 0 each tick of 100 ms while the recorder
 * records. count is the ticks so far; the progress bar is full at 30 seconds, where the take stops.
 */
class RecordTimerHandler extends Handler {
	private static final int TICK_MILLIS = 100;
	private static final int MAX_TICKS = 30 * 1000 / TICK_MILLIS;
	private final VideoRecordScreen screen;

	RecordTimerHandler(VideoRecordScreen screen) {
		super(Looper.getMainLooper());
		this.screen = screen;
	}

	int count;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0 || !screen.recorder.isRecording()) {
			return;
		}
		screen.recordedSeconds = count * TICK_MILLIS / 1000;
		screen.progressBar.setProgress(count, Math.min(1000, count * 1000 / MAX_TICKS), screen.recordedSeconds);
		if (count >= MAX_TICKS) {
			screen.stopRecording();
		} else {
			count++;
			sendEmptyMessageDelayed(0, TICK_MILLIS);
		}
	}
}
