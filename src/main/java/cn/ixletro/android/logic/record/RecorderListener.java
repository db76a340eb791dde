package cn.ixletro.android.logic.record;

/** Told what happens to a VideoRecorder's camera. */
public interface RecorderListener {
	/** The camera's preview shows (true), or is gone (false): the camera is switching, released or could not be opened. */
	void onPreviewChanged(boolean showing);
}
