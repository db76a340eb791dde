package cn.ixletro.android.logic.local;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.ixletro.android.activity.JoyApp;
import cn.ixletro.android.model.LocalVideo;

import java.util.ArrayList;
import java.util.List;

/** Reads the device's videos from its video store, off the main thread; the listener hears on it. */
public class VideoLoader {
	private VideoLoadListener listener;

	public void setListener(VideoLoadListener listener) {
		this.listener = listener;
	}

	public void load() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final List videos = query();
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onVideosLoaded(videos);
						}
					}
				});
			}
		}.start();
	}

	/** The store's videos, the newest first. */
	private List query() {
		List videos = new ArrayList();
		Cursor cursor = JoyApp.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA },
				null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					LocalVideo video = new LocalVideo();
					video.id = cursor.getLong(0);
					video.title = cursor.getString(1);
					video.path = cursor.getString(2);
					videos.add(video);
				}
			} finally {
				cursor.close();
			}
		}
		return videos;
	}
}
