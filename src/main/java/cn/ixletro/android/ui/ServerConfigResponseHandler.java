/*
 * Reads one JSON answer twice, once as ServerConfig and once as Share, and then marks the
 * configuration as loaded. Navigation is scheduled here only if the screen reports its data ready
 * at this moment.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.model.ServerConfig;
import cn.ixletro.android.model.Share;
import cn.ixletro.android.util.JsonUtil;

import lib.net.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SplashScreen's server configuration (cd=46159), kept in DataManager.mServerConfig; the same
 * answer holds the share text (model.Share's fields), kept in mShareConfig.
 */
class ServerConfigResponseHandler implements ResponseHandler {
	private final SplashScreen screen;

	ServerConfigResponseHandler(SplashScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			DataManager.getInstance().mServerConfig = JsonUtil.read(json, ServerConfig.class);
			DataManager.getInstance().mShareConfig = JsonUtil.read(json, Share.class);
		} catch (JSONException e) {
			// A parse failure is reported like a network error with code -1, and
			// serverConfigLoaded stays false.
			onFailure(-1, e);
			return;
		}
		screen.serverConfigLoaded = true;
		if (screen.isDataReady()) {
			screen.scheduleNavigation();
		}
	}

	public void onFailure(int code, Throwable e) {
		screen.onNetworkError(code);
	}
}
