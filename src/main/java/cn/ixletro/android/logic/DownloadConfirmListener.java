package cn.ixletro.android.logic;

import android.content.Context;
import android.content.DialogInterface;

import cn.ixletro.android.model.AdvertiseNew;

/** The user agreed to download the advert without Wi-Fi. */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final AdvertiseNew advert;

	DownloadConfirmListener(Context context, AdvertiseNew advert) {
		this.context = context;
		this.advert = advert;
	}

	public void onClick(DialogInterface dialog, int which) {
		DownloadService.startWithAdvert(context, advert);
	}
}
