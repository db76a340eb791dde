/*
 * Parses the topic answer and fills SpTopicScreen. The rows and the header address are read first,
 * so a malformed answer changes nothing. The first answer creates the adapter and sets the click
 * listener, and later answers, such as a pull refresh, only swap the adapter's topics. The
 * progress is hidden only when this request showed it, and both outcomes end refresh event 1 with
 * success or failure.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.R;
import cn.ixletro.android.model.SpTopic;
import cn.ixletro.android.ui.adapter.SpTopicAdapter;
import cn.ixletro.android.util.JsonUtil;
import cn.ixletro.android.util.ScreenUtil;

import java.util.ArrayList;

import lib.net.http.ImageLoader;
import lib.net.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SpTopicScreen's topic: the header picture (picurl) and the rows (topics, model.SpTopic items).
 * The screen becomes the list's click listener; the adapter enables video rows only.
 */
class SpTopicResponseHandler implements ResponseHandler {
	private final SpTopicScreen screen;
	private final boolean showLoading;

	SpTopicResponseHandler(SpTopicScreen screen, boolean showLoading) {
		this.screen = screen;
		this.showLoading = showLoading;
	}

	public void onSuccess(String content) {
		ArrayList topics;
		String picurl;
		try {
			JSONObject json = new JSONObject(content);
			picurl = json.optString("picurl", null);
			topics = JsonUtil.readList(json.getJSONArray("topics"), SpTopic.class);
		} catch (JSONException e) {
			// A parse error takes the failure path with code 200, since the HTTP answer itself did
			// arrive.
			onFailure(200, e);
			return;
		}
		if (showLoading) {
			ScreenUtil.hideProgress();
		}
		screen.topics = topics;
		ImageLoader.create(screen).display(screen.headerImage, picurl);
		if (screen.adapter == null) {
			screen.adapter = new SpTopicAdapter(screen, topics);
			screen.listView.setAdapter(screen.adapter);
			screen.listView.setOnItemClickListener(screen);
		} else {
			screen.adapter.setTopics(topics);
		}
		screen.refreshView.finishRefresh(1, true);
	}

	public void onFailure(int code, Throwable e) {
		if (showLoading) {
			ScreenUtil.hideProgress();
		}
		screen.refreshView.finishRefresh(1, false);
		ScreenUtil.showToast(screen, R.string.request_data_fail_try_agin);
	}
}
