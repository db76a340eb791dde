/*
 * Stand-in for ShareSDK's Platform (sign-in/share service, not to be had; nothing leaves the
 * machine): one share platform with its user data and listener.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final AtomicInteger users = new AtomicInteger(1000);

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
	/** What each share sent so far: text, comment, imageUrl (the stand-in keeps it; nothing leaves the machine). */
	private final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();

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

	/** Signs in at once as a new user of this platform, whose nickname the db then gives. */
	public void authorize() {
		post(new Runnable() {
			public void run() {
				String id = String.valueOf(users.incrementAndGet());
				db.put("userID", id);
				db.put("nickname", getName() + "_" + id);
				db.put("token", "token-" + getName() + "-" + id);
				complete(ACTION_AUTHORIZING, profile(null));
			}
		});
	}

	/** The signed-in user's profile (account null) or another account's, once authorised. */
	public void showUser(final String account) {
		post(new Runnable() {
			public void run() {
				if (isValid()) {
					complete(ACTION_USER_INFOR, profile(account));
				} else {
					error(ACTION_USER_INFOR);
				}
			}
		});
	}

	public void followFriend(final String account) {
		post(new Runnable() {
			public void run() {
				if (isValid()) {
					complete(ACTION_FOLLOWING_USER, profile(account));
				} else {
					error(ACTION_FOLLOWING_USER);
				}
			}
		});
	}

	public void share(ShareParams params) {
		// what is sent is taken at the call, as a request would carry it
		final HashMap<String, Object> sent = new HashMap<String, Object>();
		sent.put("text", params.text);
		sent.put("comment", params.comment);
		sent.put("imageUrl", params.imageUrl);
		post(new Runnable() {
			public void run() {
				if (isValid()) {
					shared.add(sent);
					complete(ACTION_SHARE, sent);
				} else {
					error(ACTION_SHARE);
				}
			}
		});
	}

	/** Unbinds: the platform forgets its user. */
	public void removeAccount() {
		db.removeAccount();
	}

	/** What this platform was sent by share, oldest first. */
	public List<HashMap<String, Object>> getShared() {
		return shared;
	}

	private HashMap<String, Object> profile(String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", account == null ? db.getUserId() : account);
		res.put("nickname", account == null ? db.getUserName() : account);
		return res;
	}

	/** Results come on the main thread, after the call has returned, as the SDK's would. */
	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private void complete(int action, HashMap<String, Object> res) {
		if (listener != null) {
			listener.onComplete(this, action, res);
		}
	}

	private void error(int action) {
		if (listener != null) {
			listener.onError(this, action, new IllegalStateException(getName() + " is not authorised"));
		}
	}
}
