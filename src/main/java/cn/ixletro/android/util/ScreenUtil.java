package cn.ixletro.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

/** Screen size, toasts and the dialogs of the other version's screens. */
public class ScreenUtil {
	/** The last progress dialog shown, until hideProgress. */
	private static ProgressDialog progress;

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastRes(Context context, int resId) {
		showToast(context, resId);
	}

	/** A message the user confirms. */
	public static void showMessage(Context context, int resId) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(resId)
				.setPositiveButton("确定", null).show();
	}

	public static ProgressDialog showProgress(Context context, String text) {
		hideProgress();
		progress = ProgressDialog.show(context, null, text, true, true);
		return progress;
	}

	/** Closes the dialog of showProgress or showLoading, if one is open. */
	public static void hideProgress() {
		if (progress != null && progress.isShowing()) {
			try {
				progress.dismiss();
			} catch (IllegalArgumentException e) {
				// its screen is gone
			}
		}
		progress = null;
	}

	public static ProgressDialog showLoading(Context context) {
		return showProgress(context, "正在加载…");
	}

	public static void showRetryDialog(Context context, String message,
			DialogInterface.OnClickListener retry, DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setCancelable(false)
				.setPositiveButton("重试", retry).setNegativeButton("取消", cancel).show();
	}

	/** Asks before a download over a mobile network. */
	public static void showConfirmDialog(Context context, DialogInterface.OnClickListener confirm,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("当前不是WiFi网络，确定要下载吗？")
				.setPositiveButton("确定", confirm).setNegativeButton("取消", cancel).show();
	}
}
