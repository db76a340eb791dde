package cn.ixletro.android.ui;

import android.os.Bundle;

/** Shows a push notice (extra "content", a model.NotifyInfo) and plays its video. */
public class NotifyHandleScreen extends BaseScreen {

	@Override
	protected String getPageName() {
		return "/通知";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(#16)
	}
}
