package cn.ixletro.android.logic;

import android.content.DialogInterface;

/** The user declined the download. */
class DownloadCancelListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
