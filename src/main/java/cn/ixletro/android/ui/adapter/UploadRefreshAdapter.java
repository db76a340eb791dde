package cn.ixletro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixletro.android.ui.view.CustomizeListView;

import java.util.ArrayList;
import java.util.List;

/** UploadManageScreen's pull-to-refresh list, with its header, loading and footer views. */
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
		// TODO(#15)
		headerView = view;
	}

	public void setLoadingView(View view) {
		// TODO(#15)
		loadingView = view;
	}

	public void setFooterView(View view) {
		// TODO(#15)
		footerView = view;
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
