package cn.ixletro.android.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 comes when a refresh got no answer in time: the list's header is put away. */
class RefreshHandler extends Handler {
	private final CustomizeListView listView;

	RefreshHandler(CustomizeListView listView) {
		super(Looper.getMainLooper());
		this.listView = listView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			listView.completeLoadNext();
		}
	}
}
