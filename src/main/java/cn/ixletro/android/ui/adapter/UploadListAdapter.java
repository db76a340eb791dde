package cn.ixletro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixletro.android.logic.upload.UploadStateListener;
import cn.ixletro.android.model.UploadVideo;

import java.util.ArrayList;
import java.util.List;

/** UploadManageScreen's uploads (model.UploadVideo), each with its state. */
public class UploadListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items = new ArrayList();
	private UploadStateListener stateListener;
	private View headerView;

	public UploadListAdapter(Context context) {
		this.context = context;
	}

	public void setUploadStateListener(UploadStateListener listener) {
		stateListener = listener;
	}

	public void setHeaderView(View header) {
		// TODO(#15)
		headerView = header;
	}

	public void addVideo(UploadVideo video) {
		items.add(0, video);
		notifyDataSetChanged();
	}

	public void removeVideo(UploadVideo video) {
		items.remove(video);
		notifyDataSetChanged();
	}

	public void setVideos(List videos) {
		items.clear();
		if (videos != null) {
			items.addAll(videos);
		}
		notifyDataSetChanged();
	}

	public List getVideos() {
		return items;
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
		// TODO(#15)
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(String.valueOf(items.get(position)));
		return view;
	}
}
