package cn.ixletro.android.ui;

import android.os.Bundle;

/** The activity centre an advert of type "activity" opens. */
public class ActivityCenterScreen extends BaseScreen {

	@Override
	protected String getPageName() {
		return "/活动中心";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(#16)
	}
}
