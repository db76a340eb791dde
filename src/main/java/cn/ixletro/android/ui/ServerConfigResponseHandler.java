package cn.ixletro.android.ui;

import lib.net.http.ResponseHandler;

/** SplashScreen's server configuration (cd=46159), kept in DataManager.mServerConfig. */
class ServerConfigResponseHandler implements ResponseHandler {
	private final SplashScreen screen;

	ServerConfigResponseHandler(SplashScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		// TODO(#12) read the answer
		screen.serverConfigLoaded = true;
		if (screen.isDataReady()) {
			screen.scheduleNavigation();
		}
	}

	public void onFailure(int code, Throwable e) {
		screen.onNetworkError(code);
	}
}
