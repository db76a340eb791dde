package cn.ixletro.android.logic.local;

/** Reads the device's videos from its video store. */
public class VideoLoader {
	private VideoLoadListener listener;

	public void setListener(VideoLoadListener listener) {
		this.listener = listener;
	}

	public void load() {
		// TODO(#15)
	}
}
