package cn.ixletro.android.ui;

import android.os.AsyncTask;
import android.view.View;

import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.model.UploadVideo;
import cn.ixletro.android.model.User;

import java.util.Iterator;

/**
 * Looks up what VideoRecordScreen recorded so far: the newest take of this user that was kept but
 * not handed on for upload (none while nobody is signed in) becomes the one the next button takes to cover editing.
 */
class ResetRecordingTask extends AsyncTask<Void, Void, Void> {
	private final VideoRecordScreen screen;

	ResetRecordingTask(VideoRecordScreen screen) {
		this.screen = screen;
	}

	@Override
	protected Void doInBackground(Void... params) {
		screen.videoList = screen.uploadDao.getAll();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		screen.uploadVideo = null;
		User user = SessionManager2.getInstance().getUser();
		String uid = user == null ? null : user.id;
		for (Iterator iterator = screen.videoList.iterator(); iterator.hasNext(); ) {
			UploadVideo video = (UploadVideo) iterator.next();
			if (video.sourceType == UploadVideo.TYPE_SOURCE_DEFAULT && video.uploadStatus == UploadVideo.STATUS_UPLOAD_DEFAULT
					&& uid != null && uid.equals(video.uid) && video.isVideoExist()) {
				screen.uploadVideo = video;
				break;
			}
		}
		screen.nextButton.setVisibility(screen.uploadVideo != null ? View.VISIBLE : View.INVISIBLE);
	}
}
