/*
 * Builds one row per channel item for the list mode. The first time, getView makes a horizontal
 * row: a 4:3 picture, then a vertical column holding the title and the info line. On reuse it
 * finds those views again by child index, so the order they are built in and the lookups must stay
 * in step. The items and the context come from ChannelAdapter.
 */
package cn.ixletro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.util.DensityUtil;

/** HomeScreen's list mode: the channel's items (model.Video) as rows; a tap plays one. */
public class ListAdapter extends ChannelAdapter {

	public ListAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = (LinearLayout) convertView;
		if (view == null) {
			view = new LinearLayout(context);
			// The picture is 96 dp wide and three quarters as high. At 2 px per dp that is 192 by
			// 144 px, and the text column is indented by width / 12, which is 16 px.
			int width = DensityUtil.dip2px(context, 96);
			view.addView(new ImageView(context), new LinearLayout.LayoutParams(width, width * 3 / 4));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(width / 12, 0, 0, 0);
			TextView title = new TextView(context);
			title.setTextColor(context.getResources().getColor(R.color.text_black3));
			texts.addView(title);
			texts.addView(new TextView(context));
			view.addView(texts);
		}
		Video video = (Video) items.get(position);
		ImageView picture = (ImageView) view.getChildAt(0);
		// The default picture goes in first so that a recycled row doesn't keep showing the
		// previous video's image while the new one loads.
		picture.setImageResource(R.drawable.default_recommend);
		lib.net.http.ImageLoader.create(context).display(picture, video.picurl);
		LinearLayout texts = (LinearLayout) view.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(video.title);
		((TextView) texts.getChildAt(1)).setText(video.length + "  " + video.description);
		// A new listener is set on every bind, so a recycled row plays the video it now shows.
		view.setOnClickListener(new PlayClickListener(context, video));
		return view;
	}
}
