/*
 * Shows a ranked list of videos in a single ListView that fills the page. An inner adapter reads
 * the shared videos list, and the click listener reads the same list by position, so both agree on
 * which video a row holds. setVideos refills that list in place and then notifies, so the list
 * view redraws from the new data.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.ui.ScreenNavigator;

import java.util.ArrayList;
import java.util.List;

import lib.net.http.ImageLoader;

/** One page of TopNewsScreen: a ranking list of videos; a row plays its video. */
public class RankingPageView extends LinearLayout {
	/**
	 * Final and only cleared and refilled, so the adapter and the listener keep the same reference
	 * throughout.
	 */
	private final ArrayList videos = new ArrayList();
	private final ListView listView;
	private final BaseAdapter adapter;

	public RankingPageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// One loader is shared by all rows of this page.
		final ImageLoader imageLoader = ImageLoader.create(context);
		listView = new ListView(context);
		adapter = new BaseAdapter() {
			public int getCount() {
				return videos.size();
			}

			public Object getItem(int position) {
				return videos.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.video_row, parent, false);
				// Rows are numbered from one: position 0 shows "1. " before its title, so the
				// list's order is the ranking.
				Video video = (Video) videos.get(position);
				ImageView image = (ImageView) row.findViewById(R.id.video_row_image);
				// The placeholder goes in before the load, so a recycled row doesn't show the last
				// video's picture.
				image.setImageResource(R.drawable.joy);
				imageLoader.display(image, video.picurl);
				((TextView) row.findViewById(R.id.video_row_title)).setText((position + 1) + ". " + video.title);
				((TextView) row.findViewById(R.id.video_row_info)).setText("播放" + video.pv + "次  " + video.lasttime);
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				ScreenNavigator.playVideo(getContext(), null, (Video) videos.get(position));
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The ranking's videos (model.Video), in order. */
	public void setVideos(List list) {
		videos.clear();
		// A null list leaves the page empty.
		if (list != null) {
			videos.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
}
