package cn.ixletro.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.model.Video;

/**
 * Starts screens of the other version; a video plays in the app's player, which streams through
 * the local proxy.
 */
public class ScreenNavigator {

	/** from is the address of the page the video was picked on; the video plays from its playurl. */
	public static void playVideo(Context context, String from, Video video) {
		cn.ixletro.android.entity.Video v = new cn.ixletro.android.entity.Video();
		v.setVideoid(video.videoid);
		v.setName(video.title);
		v.setDesc(video.description);
		v.setPicUrl(video.picurl);
		v.setLength(video.length);
		v.setPlayurl264(video.playurl);
		v.setDownloadurl264(video.playurl);
		HelperFactory.getInstance().getNav().playVideoinVideoView(context, video.playurl, v);
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		start(context, intent);
	}

	public static void startScreen(Context context, Class screen) {
		startScreen(context, screen, null);
	}

	public static void startScreen(Context context, Class screen, Bundle args) {
		Intent intent = new Intent(context, screen);
		if (args != null) {
			intent.putExtras(args);
		}
		start(context, intent);
	}

	/** The main screen (HomeScreen), brought to the top; index is handed on as the extra "index". */
	public static void startMain(Context context, int index) {
		Intent intent = new Intent(context, HomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index", index);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
