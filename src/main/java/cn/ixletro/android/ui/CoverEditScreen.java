package cn.ixletro.android.ui;

import android.os.Bundle;

/** Shows a recorded video's cover (extra "uploadvideo", a model.UploadVideo) and hands the video on for upload. */
public class CoverEditScreen extends BaseScreen {

	@Override
	protected String getPageName() {
		return "/封面编辑";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(#15)
	}
}
