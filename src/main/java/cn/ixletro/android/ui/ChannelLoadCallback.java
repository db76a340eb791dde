package cn.ixletro.android.ui;

import cn.ixletro.android.model.Channel;
import cn.ixletro.android.util.ScreenUtil;
import lib.net.http.ResponseHandler;

/** A channel page HomeScreen asked for: its items go into the channel's state. */
class ChannelLoadCallback implements ResponseHandler {
	private final HomeScreen screen;
	private final int refreshType;
	private final Channel channel;

	ChannelLoadCallback(HomeScreen screen, int refreshType, Channel channel) {
		this.screen = screen;
		this.refreshType = refreshType;
		this.channel = channel;
	}

	public void onSuccess(String content) {
		// TODO(#12)
	}

	public void onFailure(int code, Throwable e) {
		// TODO(#12)
		ScreenUtil.hideProgress();
	}
}
