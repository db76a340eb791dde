package cn.ixletro.android.logic;

import android.content.Context;

import cn.ixletro.android.data.AppData;
import cn.ixletro.android.model.AppConfig;
import cn.ixletro.android.model.Channel;
import cn.ixletro.android.model.Focus;
import cn.ixletro.android.util.AppLog;
import cn.ixletro.android.util.JsonUtil;

import lib.net.http.HttpClient;
import lib.net.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the app configuration at start (the channels and focus items HomeScreen shows) into
 * AppData: an AppConfig object that also holds "showUserCenter", "focus" (Focus items) and
 * "channels" (Channel items).
 */
public class ConfigLoader {
	static final String CONFIG_URL = "http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=48060";
	private static ConfigLoader instance;

	public static synchronized ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	public void loadConfig(Context context) {
		new HttpClient().get(CONFIG_URL, new ResponseHandler() {
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					AppData data = AppData.getInstance();
					AppConfig config = JsonUtil.read(json, AppConfig.class);
					JSONArray images = json.optJSONArray("images");
					config.images = new ArrayList();
					for (int i = 0; images != null && i < images.length(); i++) {
						config.images.add(images.getString(i));
					}
					data.config = config;
					data.settings.showUserCenter = json.optBoolean("showUserCenter");
					data.focusChannels.clear();
					data.focusChannels.addAll(JsonUtil.readList(json.getJSONArray("focus"), Focus.class));
					data.channels.clear();
					data.channels.addAll(JsonUtil.readList(json.getJSONArray("channels"), Channel.class));
				} catch (JSONException e) {
					onFailure(-1, e);
				}
			}

			public void onFailure(int code, Throwable e) {
				// HomeScreen finds no focus items and sends the user back to the splash, which loads again.
				AppLog.debug("config not loaded: " + code + " " + e);
			}
		});
	}
}
