/*
 * Fills grid cells inflated from subject_grid_item with each item's picture and title. The list
 * passed in is held as given, so changes to it show once the owner calls notifyDataSetChanged. One
 * ImageLoader is made per adapter and shared by all cells.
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
import cn.ixletro.android.model.Video;

import java.util.ArrayList;

import lib.net.http.ImageLoader;

/** SubjectScreen's grid of the category's items (model.Video): picture and title. */
public class SubjectAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items;
	private final ImageLoader imageLoader;

	public SubjectAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.create(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so it follows the row and not the item.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.subject_grid_item, parent, false);
		Video video = (Video) items.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.subject_grid_image);
		// The placeholder goes in first, so a recycled cell doesn't keep another item's picture
		// while loading.
		image.setImageResource(R.drawable.joy);
		imageLoader.display(image, video.picurl);
		((TextView) view.findViewById(R.id.subject_grid_title)).setText(video.title);
		return view;
	}
}
