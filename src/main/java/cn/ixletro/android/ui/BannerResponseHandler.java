package cn.ixletro.android.ui;

import lib.net.http.ResponseHandler;

/** SplashScreen's banner request (cd=48057). */
class BannerResponseHandler implements ResponseHandler {
	private final SplashScreen screen;

	BannerResponseHandler(SplashScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		// TODO(#12) read the answer
		screen.bannerLoaded = true;
		if (screen.isDataReady()) {
			screen.scheduleNavigation();
		}
	}

	public void onFailure(int code, Throwable e) {
		screen.onNetworkError(code);
	}
}
