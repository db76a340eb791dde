/*
 * Loads the device's videos through VideoLoader, shows their titles, and returns the tapped one as
 * the activity result.
 */
package cn.ixletro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ixletro.android.R;
import cn.ixletro.android.logic.local.VideoLoadListener;
import cn.ixletro.android.logic.local.VideoLoader;
import cn.ixletro.android.model.LocalVideo;

import java.util.ArrayList;
import java.util.List;

/** Lists the device's videos; the one picked goes back as a model.LocalVideo under "selected_local_video". */
public class LocalVideoScreen extends BaseScreen implements VideoLoadListener, AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Starts as an empty list so that onItemClick has a list before loading ends; onVideosLoaded
	 * replaces it.
	 */
	private List videos = new ArrayList();

	@Override
	protected String getPageName() {
		return "/本地视频";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_video);
		initHeader();
		setHeaderTitle(getString(R.string.local_video));
		listView = (ListView) findViewById(R.id.local_video_list);
		listView.setOnItemClickListener(this);
		VideoLoader loader = new VideoLoader();
		loader.setListener(this);
		loader.load();
	}

	public void onVideosLoaded(List videos) {
		this.videos = videos;
		// The titles are built in the same order as videos, so a row's position indexes the
		// matching LocalVideo in onItemClick.
		List titles = new ArrayList();
		for (Object video : videos) {
			titles.add(((LocalVideo) video).title);
		}
		listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, titles));
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent data = new Intent();
		// LocalVideo is Serializable, which lets it ride in the result Intent as an extra.
		data.putExtra("selected_local_video", (LocalVideo) videos.get(position));
		setResult(RESULT_OK, data);
		finish();
	}
}
