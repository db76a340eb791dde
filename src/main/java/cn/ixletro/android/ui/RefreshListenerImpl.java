package cn.ixletro.android.ui;

import cn.ixletro.android.ui.view.ListRefreshListener;

/** UploadManageScreen's upload list was pulled to refresh. */
class RefreshListenerImpl implements ListRefreshListener {
	private final UploadManageScreen screen;

	RefreshListenerImpl(UploadManageScreen screen) {
		this.screen = screen;
	}

	public void onRefreshEvent(int event) {
		// TODO(#15)
	}
}
