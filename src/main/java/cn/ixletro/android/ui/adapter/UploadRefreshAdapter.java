package cn.ixletro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixletro.android.model.LocalVideo;
import cn.ixletro.android.ui.view.CustomizeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * UploadManageScreen's pull-to-refresh list of the device's videos (model.LocalVideo). Its loading
 * view shows until the videos are set; then the footer shows, and the header (a prompt) only when
 * there are none.
 */
public class UploadRefreshAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items = new ArrayList();
	private final CustomizeListView listView;
	private View headerView;
	private View loadingView;
	private View footerView;

	public UploadRefreshAdapter(Context context, CustomizeListView listView) {
		this.context = context;
		this.listView = listView;
	}

	public void setHeaderView(View view) {
		headerView = view;
		headerView.setVisibility(View.GONE);
	}

	public void setLoadingView(View view) {
		loadingView = view;
		loadingView.setVisibility(View.VISIBLE);
	}

	public void setFooterView(View view) {
		footerView = view;
		footerView.setVisibility(View.GONE);
	}

	/** The videos are there: the loading view goes, and the refresh the list shows is over. */
	public void setVideos(List videos) {
		items.clear();
		items.addAll(videos);
		loadingView.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
		headerView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		listView.completeLoadNext();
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
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setText(((LocalVideo) items.get(position)).title);
		return view;
	}
}
