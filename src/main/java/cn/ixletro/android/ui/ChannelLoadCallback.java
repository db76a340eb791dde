package cn.ixletro.android.ui;

import cn.ixletro.android.R;
import cn.ixletro.android.model.Channel;
import cn.ixletro.android.model.ChannelState;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.model.VideoList;
import cn.ixletro.android.util.JsonUtil;
import cn.ixletro.android.util.ScreenUtil;
import lib.net.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel page HomeScreen asked for (a model.VideoList): its items go into the channel's state,
 * after the items so far for the next page (refreshType 2), in their place otherwise. The list
 * shows them only while the channel is still the current one.
 */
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
		VideoList page;
		try {
			JSONObject json = new JSONObject(content);
			page = JsonUtil.read(json, VideoList.class);
			page.videos = JsonUtil.readList(json.getJSONArray("videos"), Video.class);
		} catch (JSONException e) {
			onFailure(-1, e);
			return;
		}
		ScreenUtil.hideProgress();
		ChannelState state = (ChannelState) screen.stateMap.get(channel.url);
		if (refreshType != 2 || state == null) {
			state = new ChannelState();
			screen.stateMap.put(channel.url, state);
		}
		state.items.addAll(page.videos);
		state.totalPages = page.pageCount;
		state.currentPage = page.curPage;
		if (channel.equals(screen.currentChannel)) {
			screen.showCachedChannel(refreshType);
		}
	}

	public void onFailure(int code, Throwable e) {
		ScreenUtil.hideProgress();
		ChannelState state = (ChannelState) screen.stateMap.get(channel.url);
		if (refreshType == 2 && state != null) {
			// loadChannel counted the page as asked for; it was not had, so the next try asks again
			state.currentPage--;
		}
		if (channel.equals(screen.currentChannel)) {
			screen.listView.finishLoading();
			if (refreshType == 2) {
				screen.listView.onLoadNextResult(false, true, false, false);
			} else {
				ScreenUtil.showToast(screen, R.string.request_data_fail_try_agin);
			}
		}
	}
}
