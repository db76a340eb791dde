/*
 * Shows the pull, release or refreshing text as its owner drives it. onRefreshComplete clears the
 * release flag and goes back to the pull text. The constructor also starts on the pull text, so a
 * new header reads as the pull state.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** CustomizeListView's pull-to-refresh header: a line that tells the state. */
class HeadRefreshView extends TextView {
	private boolean releaseReady;

	HeadRefreshView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Twelve dp above and below; at density 2 that is 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		showPullState();
	}

	void setReleaseReady(boolean ready) {
		releaseReady = ready;
	}

	void showReleaseState() {
		setText("松开刷新");
	}

	void showPullState() {
		setText("下拉刷新");
	}

	void showRefreshingState() {
		setText("正在刷新…");
	}

	void showHiddenState() {
		showPullState();
	}

	void onRefreshComplete() {
		releaseReady = false;
		showPullState();
	}
}
