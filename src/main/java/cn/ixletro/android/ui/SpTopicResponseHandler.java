package cn.ixletro.android.ui;

import lib.net.http.ResponseHandler;

/** SpTopicScreen's topic list (model.SpTopic items). */
class SpTopicResponseHandler implements ResponseHandler {
	private final SpTopicScreen screen;
	private final boolean showLoading;

	SpTopicResponseHandler(SpTopicScreen screen, boolean showLoading) {
		this.screen = screen;
		this.showLoading = showLoading;
	}

	public void onSuccess(String content) {
		// TODO(#13)
	}

	public void onFailure(int code, Throwable e) {
		// TODO(#13)
	}
}
