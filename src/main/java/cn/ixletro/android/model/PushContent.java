/*
 * Push message payload parsed from a JSON string; a push counts as valid only when it names a
 * video.
 */
package cn.ixletro.android.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushContent implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public String title;

	public String content;

	public String type;

	public String videoID;

	public Video video;

	/**
	 * Empty input and a top-level JSON string are ignored. A JSON object must contain all five
	 * keys, because a missing key throws JSONException, which is printed. Fields assigned before
	 * the missing key stay set, and video is never filled here.
	 */
	public void getData(String jsonStr) {
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONTokener jsonNotifyMsg = new JSONTokener(jsonStr);
			try {
				Object msgVal = jsonNotifyMsg.nextValue();
				if (msgVal instanceof String) {
				} else {
					JSONObject jObj = (JSONObject) msgVal;
					this.id = jObj.getString("id");
					this.title = jObj.getString("title");
					this.content = jObj.getString("content");
					this.type = jObj.getString("type");
					this.videoID = jObj.getString("videoId");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPushValid() {
		return !TextUtils.isEmpty(videoID);
	}

	@Override
	public String toString() {
		return "PushContent [id=" + id + ", title=" + title + ", content="
				+ content + ", type=" + type + ", videoID=" + videoID
				+ ", video=" + video + "]";
	}

}
