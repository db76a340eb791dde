package cn.ixletro.android.ui;

import lib.net.http.ResponseHandler;

/** SplashScreen's advert request (cd=9752). */
class AdResponseHandler implements ResponseHandler {
	private final SplashScreen screen;

	AdResponseHandler(SplashScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		// TODO(#12) read the answer
		screen.adLoaded = true;
		if (screen.isDataReady()) {
			screen.scheduleNavigation();
		}
	}

	public void onFailure(int code, Throwable e) {
		screen.onNetworkError(code);
	}
}
