/*
 * Adapts the topic list to rows inflated from video_row. isEnabled decides both whether a row
 * takes taps and which of the two layouts getView fills in, so the type check lives in one place.
 * setTopics replaces the held list as given and redraws.
 */
package cn.ixletro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.model.SpTopic;

import java.util.ArrayList;

import lib.net.http.ImageLoader;

/**
 * SpTopicScreen's topic rows: a video row shows its picture, title and length; a text row its
 * title and description, and is not enabled, so a tap on it does nothing.
 */
public class SpTopicAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList topics;
	private final ImageLoader imageLoader;

	public SpTopicAdapter(Context context, ArrayList topics) {
		this.context = context;
		this.topics = topics;
		imageLoader = ImageLoader.create(context);
	}

	public void setTopics(ArrayList topics) {
		this.topics = topics;
		notifyDataSetChanged();
	}

	public int getCount() {
		return topics.size();
	}

	public Object getItem(int position) {
		return topics.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false tells the list view to ask isEnabled row by row, which is what lets text
		// rows ignore taps.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only a topic whose type equals TYPE_VIDEO is enabled. A null type gives false, because
		// equals is called on the constant.
		return SpTopic.TYPE_VIDEO.equals(((SpTopic) topics.get(position)).type);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.video_row, parent, false);
		SpTopic topic = (SpTopic) topics.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.video_row_image);
		TextView info = (TextView) view.findViewById(R.id.video_row_info);
		((TextView) view.findViewById(R.id.video_row_title)).setText(topic.title);
		// Both branches set the picture's visibility, because a recycled row may have been of the
		// other kind.
		if (isEnabled(position)) {
			image.setVisibility(View.VISIBLE);
			// The placeholder goes in before the load, so a reused row doesn't show an older
			// picture.
			image.setImageResource(R.drawable.joy);
			imageLoader.display(image, topic.picurl);
			info.setText(topic.length + "  " + topic.description);
		} else {
			image.setVisibility(View.GONE);
			info.setText(topic.description);
		}
		return view;
	}
}
