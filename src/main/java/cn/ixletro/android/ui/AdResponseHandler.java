/*
 * Fills AppData's advert list from SplashScreen's advert answer, then marks the advert load done
 * and may move the splash on.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.data.AppData;
import cn.ixletro.android.model.AdvertiseNew;
import cn.ixletro.android.util.JsonUtil;

import lib.net.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;

/** SplashScreen's advert request (cd=9752): the adverts (model.AdvertiseNew) are kept in AppData. */
class AdResponseHandler implements ResponseHandler {
	private final SplashScreen screen;

	AdResponseHandler(SplashScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		try {
			AppData.getInstance().adverts.clear();
			AppData.getInstance().adverts.addAll(JsonUtil.readList(new JSONArray(content), AdvertiseNew.class));
		} catch (JSONException e) {
			// A parse error goes down the same path as a network error, with code -1.
			onFailure(-1, e);
			return;
		}
		// The flag is set before isDataReady is asked, so that check already counts this load.
		screen.adLoaded = true;
		if (screen.isDataReady()) {
			screen.scheduleNavigation();
		}
	}

	public void onFailure(int code, Throwable e) {
		screen.onNetworkError(code);
	}
}
