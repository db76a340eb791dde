package cn.ixletro.android.ui.adapter;

/** SpTopicScreen's topic rows. */
public class SpTopicAdapter {
	// TODO(#13)
}
