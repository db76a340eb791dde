/*
 * Stand-in for the MiPush SDK's message class (obfuscated com.xiaomi.mipush.sdk.h; a push service,
 * not to be had): a pushed message as the launch intent carries it, holding a video id.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class h implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String videoId;

	public h(String videoId) {
		this.videoId = videoId;
	}

	/** The pushed video's id. */
	public String c() {
		return videoId;
	}
}
