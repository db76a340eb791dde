/*
 * Stand-in for ShareSDK's PlatformActionListener (the SDK is a sign-in/share service that is not to
 * be had; nothing leaves the machine): how a platform action ends.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
