/*
 * Lists the pushed news on this screen. onCreate reads the address from the pushcontent string
 * resource and parses it on a worker thread with a NewsHandler. It then hands the parsed item back
 * to the UI thread for showNews. showNews fills news and the row titles side by side, so a row's
 * position is its index in news, and onItemClick relies on that to pass the right News to
 * PushNewsActivity.
 */
package cn.ixletro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ixletro.android.R;
import cn.ixletro.android.activity.browse.PushNewsActivity;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.PushNewsService;
import cn.ixletro.android.helper.xml.NewsHandler;

import java.util.ArrayList;

/**
 * The notices (消息) of HomeScreen's slider menu: the push news, from the address the app's push
 * service reads it from. A tap opens it in the app's push news screen (PushNewsActivity), which
 * shows it and plays its video.
 */
public class NoticeScreen extends BaseScreen implements AdapterView.OnItemClickListener {
	/**
	 * Holds the News behind each row, in row order, and onItemClick indexes it by the clicked
	 * position.
	 */
	private final ArrayList<News> news = new ArrayList<News>();
	private ListView list;

	@Override
	protected String getPageName() {
		return "/消息";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		initTitleBar();
		setTitleText(getString(R.string.notice));
		list = (ListView) findViewById(R.id.notice_list);
		list.setOnItemClickListener(this);
		final String url = getString(R.string.pushcontent);
		new Thread() {
			public void run() {
				final NewsHandler handler = (NewsHandler) HelperFactory.getInstance().getServerStub()
						.XMLParse(url, new NewsHandler(), false);
				// Views may only be touched on the UI thread, so the result comes back through
				// runOnUiThread, and a null handler is passed on as no item.
				runOnUiThread(new Runnable() {
					public void run() {
						showNews(handler == null ? null : handler.news);
					}
				});
			}
		}.start();
	}

	private void showNews(News item) {
		ArrayList<String> titles = new ArrayList<String>();
		if (item != null) {
			news.add(item);
			// Each row shows the title and the last time on two lines.
			titles.add(item.getTitle() + "\n" + item.getLasttime());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		// With no item parsed, titles is empty and the notice_empty view shows, so the screen
		// isn't left blank.
		findViewById(R.id.notice_empty).setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PushNewsActivity.class);
		intent.putExtra(PushNewsService.PUSH_NEWS_CONTENT, news.get(position));
		startActivity(intent);
	}
}
