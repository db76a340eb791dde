package cn.ixletro.android.ui;

import android.view.View;

/** UploadManageScreen's add button: pick a video to upload. */
class AddVideoClickListener implements View.OnClickListener {
	private final UploadManageScreen screen;

	AddVideoClickListener(UploadManageScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// TODO(#15)
	}
}
