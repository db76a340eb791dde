package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A list container that reloads when pulled down. */
public class PullToRefreshView extends LinearLayout {
	private RefreshListener listener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnRefreshListener(RefreshListener listener) {
		// TODO(#13) the pull that calls it
		this.listener = listener;
	}

	/** Ends the refresh started from source; success says whether it loaded. */
	public void finishRefresh(int source, boolean success) {
		// TODO(#13)
	}
}
