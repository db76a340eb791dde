package cn.ixletro.android.ui;

import android.os.Bundle;

/** The notices (消息) of HomeScreen's slider menu. */
public class NoticeScreen extends BaseScreen {

	@Override
	protected String getPageName() {
		return "/消息";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(#12)
	}
}
