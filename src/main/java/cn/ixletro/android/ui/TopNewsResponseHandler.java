package cn.ixletro.android.ui;

import cn.ixletro.android.R;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.ui.view.RankingPageView;
import cn.ixletro.android.util.ScreenUtil;

import java.util.ArrayList;

import lib.net.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TopNewsScreen's two ranking lists (cd=47859): newItems goes to the first page, hotItems to the
 * second.
 */
class TopNewsResponseHandler implements ResponseHandler {
	private final TopNewsScreen screen;

	TopNewsResponseHandler(TopNewsScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			screen.newItems = videos(json.getJSONArray("newItems"));
			screen.hotItems = videos(json.getJSONArray("hotItems"));
		} catch (JSONException e) {
			onFailure(200, e);
			return;
		}
		((RankingPageView) screen.pages.get(0)).setVideos(screen.newItems);
		((RankingPageView) screen.pages.get(1)).setVideos(screen.hotItems);
	}

	public void onFailure(int code, Throwable e) {
		ScreenUtil.showToast(screen, R.string.request_data_fail_try_agin);
	}

	/** model.Video items from JSON objects keyed by its field names. */
	static ArrayList videos(JSONArray array) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Video video = new Video();
			video.videoid = o.optString("videoid", null);
			video.title = o.optString("title", null);
			video.description = o.optString("description", null);
			video.picurl = o.optString("picurl", null);
			video.playurl = o.optString("playurl", null);
			video.playurl_sm = o.optString("playurl_sm", null);
			video.length = o.optString("length", null);
			video.lasttime = o.optString("lasttime", null);
			video.owner = o.optString("owner", null);
			video.pv = o.optString("pv", null);
			list.add(video);
		}
		return list;
	}
}
