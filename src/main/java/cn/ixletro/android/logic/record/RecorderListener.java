package cn.ixletro.android.logic.record;

/** Told what happens to a VideoRecorder's recording. */
public interface RecorderListener {
	// TODO(#15) the events the recorder tells
}
