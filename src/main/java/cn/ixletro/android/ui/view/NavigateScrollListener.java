package cn.ixletro.android.ui.view;

/** Told when a NavigateScrollLayout's tabs are scrolled. */
public interface NavigateScrollListener {
	void onScrollChanged(int scrollX);
}
