package cn.ixletro.android.ui;

import lib.net.http.ResponseHandler;

/** SubjectScreen's items of the current category. */
class SubjectResponseHandler implements ResponseHandler {
	private final SubjectScreen screen;

	SubjectResponseHandler(SubjectScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		// TODO(#13)
	}

	public void onFailure(int code, Throwable e) {
		// TODO(#13)
	}
}
