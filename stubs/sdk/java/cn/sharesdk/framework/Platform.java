/*
 * Stand-in for ShareSDK's Platform (sign-in/share service, not to be had; nothing leaves the
 * machine): one share platform with its user data and listener.
 */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {

	/** What a share sends. */
	public static class ShareParams {
		public String text;
		String title;
		String titleUrl;
		String comment;
		String imageUrl;
		String site;
		String siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}

	protected final Context context;
	private final PlatformDb db = new PlatformDb();
	protected PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return db.get("token") != null;
	}

	public void authorize() {
		// TODO(#14)
	}

	public void showUser(String account) {
		// TODO(#14)
	}

	public void followFriend(String account) {
		// TODO(#14)
	}

	public void share(ShareParams params) {
		// TODO(#14)
	}
}
