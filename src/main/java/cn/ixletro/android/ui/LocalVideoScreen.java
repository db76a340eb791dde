package cn.ixletro.android.ui;

import android.os.Bundle;

/** Lists the device's videos; the one picked goes back as a model.LocalVideo under "selected_local_video". */
public class LocalVideoScreen extends BaseScreen {

	@Override
	protected String getPageName() {
		return "/本地视频";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(#15)
	}
}
