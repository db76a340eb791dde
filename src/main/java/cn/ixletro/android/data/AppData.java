package cn.ixletro.android.data;

import java.util.ArrayList;

/** The configuration HomeScreen shows: focus items and channels, as loaded at start. */
public class AppData {
	private static AppData instance;

	/** model.Focus items of the header gallery. */
	public ArrayList focusChannels = new ArrayList();
	/** model.Channel items. */
	public ArrayList channels = new ArrayList();
	public AppSettings settings = new AppSettings();

	public static synchronized AppData getInstance() {
		if (instance == null) {
			instance = new AppData();
		}
		return instance;
	}

	public void clear() {
		focusChannels.clear();
		channels.clear();
		settings = new AppSettings();
	}
}
