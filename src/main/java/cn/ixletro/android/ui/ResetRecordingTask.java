package cn.ixletro.android.ui;

import android.os.AsyncTask;

/** Clears what VideoRecordScreen recorded so far. */
class ResetRecordingTask extends AsyncTask<Void, Void, Void> {
	private final VideoRecordScreen screen;

	ResetRecordingTask(VideoRecordScreen screen) {
		this.screen = screen;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// TODO(#15)
		return null;
	}
}
