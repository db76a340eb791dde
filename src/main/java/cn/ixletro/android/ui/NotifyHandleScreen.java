package cn.ixletro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.ixletro.android.R;
import cn.ixletro.android.activity.browse.PushNewsActivity;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.helper.PushNewsService;
import cn.ixletro.android.logic.VideoPlayManager;
import cn.ixletro.android.model.NotifyInfo;
import cn.ixletro.android.util.ScreenUtil;

import lib.net.http.HttpClient;
import lib.net.http.ResponseHandler;

import org.json.JSONObject;

/**
 * Shows a push notice (extra "content", a model.NotifyInfo) and plays its video: it loads the
 * video's details by its id and hands the notice to the app's push news screen as a News, which
 * shows it and plays the video in the app's player.
 */
public class NotifyHandleScreen extends BaseScreen {

	@Override
	protected String getPageName() {
		return "/通知";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NotifyInfo info = (NotifyInfo) getIntent().getSerializableExtra("content");
		if (info == null || TextUtils.isEmpty(info.videoId)) {
			failed();
			return;
		}
		ScreenUtil.showLoading(this);
		new HttpClient().get(VideoPlayManager.VIDEO_URL + info.videoId,
				new ResponseHandler() {
					public void onSuccess(String content) {
						ScreenUtil.hideProgress();
						try {
							showNews(info, new JSONObject(content));
						} catch (Exception e) {
							failed();
						}
					}

					public void onFailure(int code, Throwable e) {
						ScreenUtil.hideProgress();
						failed();
					}
				});
	}

	/** The notice's title and text with the video's picture and addresses. */
	private void showNews(NotifyInfo info, JSONObject video) throws Exception {
		News news = new News();
		news.setVideoid(info.videoId);
		news.setTitle(info.title);
		news.setDescription(info.content);
		news.setLasttime(video.optString("lasttime"));
		news.setPicurl(video.getString("picurl"));
		news.setPlayurlhlt(video.getString("playurl"));
		news.setPlayurlht(video.getString("playurl"));
		news.setPlayurlsm(video.optString("playurl_sm", video.getString("playurl")));
		Intent intent = new Intent(this, PushNewsActivity.class);
		intent.putExtra(PushNewsService.PUSH_NEWS_CONTENT, news);
		startActivity(intent);
		finish();
	}

	private void failed() {
		ScreenUtil.showToast(this, R.string.notify_video_load_fail);
		finish();
	}
}
