package cn.ixletro.android.ui;

import cn.ixletro.android.ui.view.ListRefreshListener;

/**
 * UploadManageScreen's pull-to-refresh list: a pull (event 1) reads the device's videos and the
 * uploads again; the end of the list (event 2) has nothing more to load.
 */
class RefreshListenerImpl implements ListRefreshListener {
	private final UploadManageScreen screen;

	RefreshListenerImpl(UploadManageScreen screen) {
		this.screen = screen;
	}

	public void onRefreshEvent(int event) {
		if (event == 1) {
			screen.refreshData();
		} else if (event == 2) {
			screen.refreshListView.onLoadNextResult(false, true, true, true);
		}
	}
}
