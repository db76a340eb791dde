package cn.ixletro.android.ui;

import lib.net.http.ResponseHandler;

/** TopNewsScreen's two ranking lists (cd=47859). */
class TopNewsResponseHandler implements ResponseHandler {
	private final TopNewsScreen screen;

	TopNewsResponseHandler(TopNewsScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		// TODO(#13)
	}

	public void onFailure(int code, Throwable e) {
		// TODO(#13)
	}
}
