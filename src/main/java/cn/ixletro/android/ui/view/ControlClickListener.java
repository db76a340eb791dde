/*
 * On a tap it asks its AdvertiseLay to hide the strip.
 */
package cn.ixletro.android.ui.view;

import android.view.View;

/** AdvertiseLay's close button hides the strip. */
class ControlClickListener implements View.OnClickListener {
	private final AdvertiseLay lay;

	ControlClickListener(AdvertiseLay lay) {
		this.lay = lay;
	}

	public void onClick(View v) {
		lay.setAdvertiseShown(false);
	}
}
