package cn.ixletro.android.logic;

import cn.ixletro.android.util.ScreenUtil;

/** Shows one of DownloadService's messages. */
class ShowMessageTask implements Runnable {
	private final DownloadService service;
	private final int msgId;

	ShowMessageTask(DownloadService service, int msgId) {
		this.service = service;
		this.msgId = msgId;
	}

	public void run() {
		ScreenUtil.showToast(service, msgId);
	}
}
