package cn.ixletro.android.logic;

import cn.ixletro.android.model.Category;
import cn.ixletro.android.model.ServerConfig;
import cn.ixletro.android.model.Share;
import cn.ixletro.android.model.Video;

/** What the other version's screens hand each other: the loaded configurations and the current items. */
public class DataManager {
	private static DataManager instance;

	public ServerConfig mServerConfig;
	public Share mShareConfig;
	public Video mCurrentVideo;
	public Category mCurrentCategory;

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}
}
