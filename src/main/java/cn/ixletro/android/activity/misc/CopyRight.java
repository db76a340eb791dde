package cn.ixletro.android.activity.misc;

import android.os.Bundle;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.activity.R;

/**
 * Copyright page: the text is all in the layout.
 */
public class CopyRight extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright);
	}

	/**
	 * Nothing is loaded here, so no progress overlay is put up.
	 */
	@Override
	public void addWindow() {
	}
}
