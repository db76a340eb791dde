/*
 * Both arrays are parsed before either page is touched, so a missing newItems or hotItems leaves
 * both pages unchanged and shows the retry toast through onFailure with code 200. screen.pages
 * must hold RankingPageView instances at indexes 0 and 1.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.R;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.ui.view.RankingPageView;
import cn.ixletro.android.util.JsonUtil;
import cn.ixletro.android.util.ScreenUtil;

import lib.net.http.ResponseHandler;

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
			screen.newItems = JsonUtil.readList(json.getJSONArray("newItems"), Video.class);
			screen.hotItems = JsonUtil.readList(json.getJSONArray("hotItems"), Video.class);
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
}
