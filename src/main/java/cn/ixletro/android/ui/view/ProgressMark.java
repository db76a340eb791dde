package cn.ixletro.android.ui.view;

/** A point HorizontalProgress can go back to. */
class ProgressMark {
	final int count;
	final int progress;
	final int timeSec;

	ProgressMark(int count, int progress, int timeSec) {
		this.count = count;
		this.progress = progress;
		this.timeSec = timeSec;
	}
}
