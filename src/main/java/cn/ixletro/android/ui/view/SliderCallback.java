package cn.ixletro.android.ui.view;

/** HomeScreen's listener of a channel strip's choice. */
public interface SliderCallback extends ChannelSelectListener {
}
