/*
 * Fills AppData's banner list from SplashScreen's banner answer, then marks the banner load done
 * and may move the splash on.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.data.AppData;
import cn.ixletro.android.model.Category;
import cn.ixletro.android.util.JsonUtil;

import lib.net.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;

/** SplashScreen's banner request (cd=48057): its items (model.Category) are kept in AppData. */
class BannerResponseHandler implements ResponseHandler {
	private final SplashScreen screen;

	BannerResponseHandler(SplashScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		try {
			AppData.getInstance().banners.clear();
			AppData.getInstance().banners.addAll(JsonUtil.readList(new JSONArray(content), Category.class));
		} catch (JSONException e) {
			// A parse error goes down the same path as a network error, with code -1.
			onFailure(-1, e);
			return;
		}
		// The flag is set before isDataReady is asked, so that check already counts this load.
		screen.bannerLoaded = true;
		if (screen.isDataReady()) {
			screen.scheduleNavigation();
		}
	}

	public void onFailure(int code, Throwable e) {
		screen.onNetworkError(code);
	}
}
