package cn.ixletro.android.ui.view;

/** CustomizeListView's events: 1 pull-to-refresh, 2 load the next page, 3 swipe right, 4 swipe left. */
public interface ListRefreshListener {
	void onRefreshEvent(int event);
}
