package cn.ixletro.android.logic.record;

/** Facts about recorded videos. */
public class VideoInfoProvider {
	private static VideoInfoProvider instance;

	public static synchronized VideoInfoProvider getInstance() {
		if (instance == null) {
			instance = new VideoInfoProvider();
		}
		return instance;
	}

	/** Writes a cover picture of the video at timeSec and gives its path. */
	public String createThumbnail(String videoPath, int timeSec) {
		// TODO(#15)
		return null;
	}
}
