package cn.ixletro.android.ui;

import android.view.View;

/** A tap on RegisterScreen's agreement text. */
class AgreementClickListener implements View.OnClickListener {
	private final RegisterScreen screen;

	AgreementClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// TODO(#14)
	}
}
