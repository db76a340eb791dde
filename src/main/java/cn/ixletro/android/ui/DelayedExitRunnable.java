package cn.ixletro.android.ui;

import cn.ixletro.android.util.FileUtil;

/** Back on VideoRecordScreen: a take under way is stopped and dropped, then the screen may close. */
class DelayedExitRunnable implements Runnable {
	private final VideoRecordScreen screen;

	DelayedExitRunnable(VideoRecordScreen screen) {
		this.screen = screen;
	}

	public void run() {
		if (screen.recorder.isRecording()) {
			screen.recorder.stop();
			FileUtil.deleteFile(screen.currentVideoFile.getAbsolutePath());
		}
		screen.canExit = true;
		screen.onBackPressed();
	}
}
