/*
 * Stores the downloaded share configuration in DataManager, then fills ShareScreen's input with
 * TimeFormatter's default text.
 */
package cn.ixletro.android.ui;

import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.model.Share;
import cn.ixletro.android.util.AppLog;
import cn.ixletro.android.util.JsonUtil;
import cn.ixletro.android.util.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import lib.net.http.ResponseHandler;

/** The share configuration (cd=46159), whose text ShareScreen starts with. */
class ShareTextResponseHandler implements ResponseHandler {
	private final ShareScreen screen;

	ShareTextResponseHandler(ShareScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		try {
			DataManager.getInstance().mShareConfig = JsonUtil.read(new JSONObject(content), Share.class);
			// Reached only when parsing succeeded. On a JSON error mShareConfig keeps its earlier
			// value and the input is left as it was.
			screen.contentInput.setText(TimeFormatter.getDefaultText());
		} catch (JSONException e) {
			AppLog.debug("share config unreadable: " + e);
		}
	}

	public void onFailure(int code, Throwable e) {
		// The text stays empty for the user to write.
		AppLog.debug("share config not loaded, code " + code + ": " + e);
	}
}
