/*
 * Handles push-service broadcasts and turns a notification click into a NotifyHandleScreen launch.
 * MESSAGE broadcasts are dropped, RECEIVE results are only logged, and CLICK builds a NotifyInfo
 * of type "2" whose videoId comes from the notification's JSON custom content.
 */
package cn.ixletro.android.push.baidu_push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.ixletro.android.model.NotifyInfo;
import cn.ixletro.android.util.Logger;
import cn.ixletro.android.ui.NotifyHandleScreen;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("onReceive intent = " + intent);
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			// Pass-through messages are ignored
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent.getStringExtra("method");
			// The result is read as an int under the "error_msg" key, and is 0 when the extra is
			// absent.
			int result = intent.getIntExtra("error_msg", 0);
			byte[] content = intent.getByteArrayExtra("content");
			// A missing content extra is logged as an empty string; the bytes are decoded with the
			// platform default charset.
			String contentText = content != null ? new String(content) : "";
			Logger.log("bindService onMessage: method : " + method);
			Logger.log("bindService onMessage: result : " + result);
			Logger.log("bindService onMessage: content : " + contentText);

		} else if ("com.baidu.android.pushservice.action.notification.CLICK"
				.equals(intent.getAction())) {
			// 通知点击的通知
			String title = intent.getStringExtra("notification_title");
			String content = intent
					.getStringExtra("notification_content");
			String extra = intent.getStringExtra("extra_extra_custom_content");
			Logger.log("on nitification click! title = " + title
					+ ", content = " + content + ", EXTRA_DATA = " + extra);
			
			NotifyInfo notifyInfo = new NotifyInfo();
			notifyInfo.title = title;
			notifyInfo.content = content;
			notifyInfo.type = "2";
			// This is null when the custom content is empty, is not valid JSON or has no "videoId"
			// key.
			notifyInfo.videoId = getJsonValue(extra,"videoId");

			Intent i = new Intent(context, NotifyHandleScreen.class);
			i.putExtra("content", notifyInfo);
			i.putExtra("hasVideoInfo", false);
			// A receiver's context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		}

	}

	/**
	 * Reads one top-level key. For example, {"videoId":"42"} with "videoId" gives "42", and
	 * getString also turns a number 42 into "42". Empty inputs, bad JSON and a missing key all
	 * give null, because the exception is swallowed.
	 */
	private String getJsonValue(String json, String name) {
		String value = null;
		if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(name)) {
			try {
				JSONObject object = new JSONObject(json);
				value = object.getString(name);
			} catch (Exception e) {
			}
		}
		return value;
	}
}
