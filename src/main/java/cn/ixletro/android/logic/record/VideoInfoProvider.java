package cn.ixletro.android.logic.record;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** Facts about recorded videos. */
public class VideoInfoProvider {
	private static VideoInfoProvider instance;

	public static synchronized VideoInfoProvider getInstance() {
		if (instance == null) {
			instance = new VideoInfoProvider();
		}
		return instance;
	}

	/**
	 * Writes a cover picture of the video at timeSec beside it (the same name with .jpg) and gives
	 * its path; null when no picture can be taken from the video.
	 */
	public String createThumbnail(String videoPath, int timeSec) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			Bitmap frame = retriever.getFrameAtTime(timeSec * 1000000L);
			if (frame == null) {
				return null;
			}
			String coverPath = videoPath.replaceFirst("\\.[^./]*$", "") + ".jpg";
			OutputStream out = new FileOutputStream(coverPath);
			try {
				frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
			} finally {
				out.close();
			}
			return coverPath;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
	}
}
