package cn.ixletro.android.logic;

import android.content.Context;

import cn.ixletro.android.R;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.ui.ScreenNavigator;
import cn.ixletro.android.util.AppLog;
import cn.ixletro.android.util.JsonUtil;
import cn.ixletro.android.util.ScreenUtil;

import lib.net.http.HttpClient;
import lib.net.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** Plays a video known by its id: the server tells its addresses, the app's player plays it. */
public class VideoPlayManager {
	public static final String VIDEO_URL = "http://int.m.videosite.example/pps/s.py?pg=video&videoid=";
	private static VideoPlayManager instance;

	public static synchronized VideoPlayManager getInstance() {
		if (instance == null) {
			instance = new VideoPlayManager();
		}
		return instance;
	}

	/**
	 * Whether playing started: a video with an address plays at once; otherwise it is looked up by
	 * videoId (id is where the request came from) and plays when the answer comes.
	 */
	public boolean playVideo(final Context context, boolean fromPush, Video video, String videoId, final String id) {
		AppLog.debug("playVideo fromPush=" + fromPush + " videoId=" + videoId);
		if (video != null && video.playurl != null) {
			ScreenNavigator.playVideo(context, id, video);
			return true;
		}
		if (videoId == null || videoId.length() == 0) {
			return false;
		}
		new HttpClient().get(VIDEO_URL + videoId, new ResponseHandler() {
			public void onSuccess(String content) {
				try {
					ScreenNavigator.playVideo(context, id, JsonUtil.read(new JSONObject(content), Video.class));
				} catch (JSONException e) {
					onFailure(-1, e);
				}
			}

			public void onFailure(int code, Throwable e) {
				ScreenUtil.showToast(context, R.string.play_failed);
			}
		});
		return true;
	}
}
