package cn.ixletro.android.ui;

import lib.net.http.ResponseHandler;

/** The share configuration (cd=46159), whose text ShareScreen starts with. */
class ShareTextResponseHandler implements ResponseHandler {
	private final ShareScreen screen;

	ShareTextResponseHandler(ShareScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		// TODO(#14)
	}

	public void onFailure(int code, Throwable e) {
		// TODO(#14)
	}
}
