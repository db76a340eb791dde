/*
 * Shows a topic list loaded from the URL in the "ztUrl" extra, with a header image above a
 * pull-to-refresh list. onCreate makes the header one third of the screen width high and starts
 * the first load with a loading indicator. A pull from source 1 reloads silently. Tapping a row
 * turns that topic into a Video and starts playback with the zone URL.
 */
package cn.ixletro.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ixletro.android.R;
import cn.ixletro.android.model.SpTopic;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.ui.view.PullToRefreshView;
import cn.ixletro.android.ui.view.RefreshListener;
import cn.ixletro.android.util.ScreenUtil;

import java.util.ArrayList;

import lib.net.http.HttpClient;

public class SpTopicScreen extends BaseScreen implements AdapterView.OnItemClickListener, RefreshListener {
	ArrayList topics;
	cn.ixletro.android.ui.adapter.SpTopicAdapter adapter;
	ListView listView;
	PullToRefreshView refreshView;
	ImageView headerImage;
	private HttpClient httpClient;
	private String zoneUrl;

	private void loadTopics(boolean showLoading) {
		// The URL is read again on every load, including refreshes.
		zoneUrl = getIntent().getStringExtra("ztUrl");
		if (TextUtils.isEmpty(zoneUrl)) {
			finish();
			return;
		}
		if (showLoading) {
			// Only the first load shows the loading indicator, and the handler is told whether one
			// is showing.
			ScreenUtil.showLoading(this);
		}
		httpClient.get(zoneUrl, new SpTopicResponseHandler(this, showLoading));
	}

	@Override
	protected String getPageName() {
		return "/专题页";
	}

	@Override
	public void onRefresh(int source) {
		// Only source 1 triggers a reload. Any other source is closed at once through
		// finishRefresh(1, true), with no request made.
		if (source == 1) {
			loadTopics(false);
		} else {
			refreshView.finishRefresh(1, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_topics);
		headerImage = (ImageView) findViewById(R.id.screen_sp_topics_image);
		refreshView = (PullToRefreshView) findViewById(R.id.screen_sp_topics_base_refresh);
		listView = (ListView) findViewById(R.id.screen_sp_topics_base_listview);
		httpClient = new HttpClient();
		initTitleBar();
		setTitleText(getString(R.string.topic));
		// Example: on a 1080-pixel-wide screen the header becomes 360 pixels high.
		headerImage.getLayoutParams().height = ScreenUtil.getScreenWidth() / 3;
		refreshView.setOnRefreshListener(this);
		loadTopics(true);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes topics directly. This relies on the list having no header rows that
		// would shift positions.
		SpTopic item = (SpTopic) topics.get(position);
		Video video = new Video();
		video.videoid = item.videoid;
		video.description = item.description;
		video.length = item.length;
		video.lasttime = item.lasttime;
		video.title = item.title;
		video.playurl = item.playurl;
		ScreenNavigator.playVideo(this, zoneUrl, video);
	}
}
