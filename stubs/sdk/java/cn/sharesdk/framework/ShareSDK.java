/*
 * Stand-in for ShareSDK's entry point (sign-in/share service, not to be had; nothing leaves the
 * machine): hands out one Platform per name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The platform of that name, the same object on every call; null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			Context app = context.getApplicationContext();
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(app);
			} else if (TencentWeibo.NAME.equals(name)) {
				platform = new TencentWeibo(app);
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone(app);
			} else if (Renren.NAME.equals(name)) {
				platform = new Renren(app);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
