/*
 * Hands the tapped advert's redirectByType the strip's context, so the advert, not this listener,
 * decides what a tap does.
 */
package cn.ixletro.android.ui.view;

import android.view.View;

import cn.ixletro.android.model.AdvertiseNew;

/** A tapped advert does what its type says. */
class AdItemClickListener implements View.OnClickListener {
	private final AdvertiseLay lay;
	private final AdvertiseNew advertise;

	AdItemClickListener(AdvertiseLay lay, AdvertiseNew advertise) {
		this.lay = lay;
		this.advertise = advertise;
	}

	public void onClick(View v) {
		advertise.redirectByType(lay.context);
	}
}
