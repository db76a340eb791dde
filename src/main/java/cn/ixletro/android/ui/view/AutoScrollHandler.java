package cn.ixletro.android.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 turns JoyViewPager to its next page, and comes again 3 s later. */
class AutoScrollHandler extends Handler {
	private final JoyViewPager pager;
	private final int count;

	AutoScrollHandler(JoyViewPager pager, int count) {
		super(Looper.getMainLooper());
		this.pager = pager;
		this.count = count;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
			sendEmptyMessageDelayed(1, 3000L);
		}
	}
}
