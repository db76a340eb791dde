package cn.ixletro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** HomeScreen's channel mode: the channel's items (model.Video) as pictures. */
public class ChannelAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items = new ArrayList();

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
		// TODO(#12)
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(String.valueOf(items.get(position)));
		return view;
	}
}
