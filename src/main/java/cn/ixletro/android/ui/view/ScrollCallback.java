package cn.ixletro.android.ui.view;

/** HomeScreen's listener of a channel strip's scrolling. */
public interface ScrollCallback extends NavigateScrollListener {
}
