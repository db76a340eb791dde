/*
 * Stand-in for ShareSDK's PlatformDb (sign-in/share service, not to be had; nothing leaves the
 * machine): what a platform holds about its signed-in user.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void removeAccount() {
		values.clear();
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}
}
