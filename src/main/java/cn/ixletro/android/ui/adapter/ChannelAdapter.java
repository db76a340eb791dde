/*
 * Shows a channel's videos as picture-over-title cells built in code, and each cell gets a click
 * listener that plays its video. setItems copies the given list's elements into items, so later
 * changes to the caller's list are not seen until setItems is called again, and a null list
 * empties the adapter.
 */
package cn.ixletro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.ui.HomeScreen;
import cn.ixletro.android.ui.ScreenNavigator;
import cn.ixletro.android.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/** HomeScreen's channel mode: the channel's items (model.Video) as pictures; a tap plays one. ListAdapter shows them as rows. */
public class ChannelAdapter extends BaseAdapter {
	final Context context;
	final ArrayList items = new ArrayList();

	public ChannelAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView must be a cell built below, a LinearLayout whose child 0 is the picture and
		// child 1 the title.
		LinearLayout view = (LinearLayout) convertView;
		if (view == null) {
			view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			ImageView picture = new ImageView(context);
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The picture is 9/32 of the screen width tall: 1080 px wide gives 9720 / 32 = 303 px
			// after integer division.
			view.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth() * 9 / 32));
			TextView title = new TextView(context);
			title.setTextColor(context.getResources().getColor(R.color.text_black3));
			view.addView(title);
		}
		Video video = (Video) items.get(position);
		ImageView picture = (ImageView) view.getChildAt(0);
		// Resetting to the placeholder keeps a recycled cell from showing the previous video's
		// picture while the new one loads.
		picture.setImageResource(R.drawable.default_recommend);
		lib.net.http.ImageLoader.create(context).display(picture, video.picurl);
		((TextView) view.getChildAt(1)).setText(video.title);
		// A new listener is set on every bind, so a recycled cell plays the video it currently
		// shows.
		view.setOnClickListener(new PlayClickListener(context, video));
		return view;
	}

	/** Plays the tapped item in the app's player. */
	static class PlayClickListener implements View.OnClickListener {
		private final Context context;
		private final Video video;

		PlayClickListener(Context context, Video video) {
			this.context = context;
			this.video = video;
		}

		public void onClick(View v) {
			// The source page url is known only when the context is HomeScreen, and elsewhere null
			// is passed.
			String from = context instanceof HomeScreen ? ((HomeScreen) context).getCurrentUrl() : null;
			ScreenNavigator.playVideo(context, from, video);
		}
	}
}
