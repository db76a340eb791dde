package cn.ixletro.android.ui.view;

/** Told when a channel tab of a NavigateScrollLayout is checked. */
public interface ChannelSelectListener {
	void onChannelChanged(NavigateScrollLayout layout, int channelId);

	/** Only while the layout is shown. */
	void onVisibleChannelChanged(NavigateScrollLayout layout, int channelId);
}
