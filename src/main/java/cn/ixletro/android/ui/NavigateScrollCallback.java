package cn.ixletro.android.ui;

import android.view.View;

import cn.ixletro.android.R;

/** An edge arrow of HomeScreen's floating strip was tapped: the channel on that side, as a swipe does. */
class NavigateScrollCallback implements View.OnClickListener {
	private final HomeScreen screen;

	NavigateScrollCallback(HomeScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		new ChannelLoadListener(screen).onRefresh(v.getId() == R.id.leftArrow ? 3 : 4);
	}
}
