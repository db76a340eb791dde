package cn.ixletro.android.data;

import cn.ixletro.android.model.AppConfig;

import java.util.ArrayList;

/** The configuration HomeScreen shows: focus items and channels, as loaded at start. */
public class AppData {
	private static AppData instance;

	/** model.Focus items of the header gallery. */
	public ArrayList focusChannels = new ArrayList();
	/** model.Channel items. */
	public ArrayList channels = new ArrayList();
	public AppSettings settings = new AppSettings();
	/** The app configuration (version, about text, pictures). */
	public AppConfig config;
	/** The banner (model.Category items) and the adverts (model.AdvertiseNew) loaded at start. */
	public ArrayList banners = new ArrayList();
	public ArrayList adverts = new ArrayList();

	public static synchronized AppData getInstance() {
		if (instance == null) {
			instance = new AppData();
		}
		return instance;
	}

	public void clear() {
		focusChannels.clear();
		channels.clear();
		banners.clear();
		adverts.clear();
		config = null;
		settings = new AppSettings();
	}
}
