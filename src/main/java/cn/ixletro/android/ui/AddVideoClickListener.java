package cn.ixletro.android.ui;

import android.view.View;

import cn.ixletro.android.logic.ActivityNavigator;

/** UploadManageScreen's add button: pick a video to upload (the answer comes to request 1). */
class AddVideoClickListener implements View.OnClickListener {
	private final UploadManageScreen screen;

	AddVideoClickListener(UploadManageScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		ActivityNavigator.getInstance().startScreenForResult(screen, LocalVideoScreen.class, 1);
	}
}
