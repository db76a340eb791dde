package cn.ixletro.android.logic;

import android.content.Context;

import cn.ixletro.android.model.Video;

/** Plays a video known by its id. */
public class VideoPlayManager {
	private static VideoPlayManager instance;

	public static synchronized VideoPlayManager getInstance() {
		if (instance == null) {
			instance = new VideoPlayManager();
		}
		return instance;
	}

	/** Whether playing started. */
	public boolean playVideo(Context context, boolean fromPush, Video video, String videoId, String id) {
		// TODO(#12)
		return false;
	}
}
