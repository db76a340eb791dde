/*
 * Checks the two video detail screens against catalogue videos. Each case starts the root
 * activity, looks a Video up by id with video, and launches one screen with that video in its
 * intent. It then asserts the labels the screen shows, taps the play control and compares the play
 * URL carried by the next started activity. played drains the main looper first, so work the click
 * queued on the main thread has run before the started intent is read.
 */
package cn.ixletro.android.activity.browse;

import static cn.ixletro.android.activity.browse.DownloadTest.start;
import static cn.ixletro.android.activity.browse.DownloadTest.video;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.Serializable;

import org.junit.Test;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.Video;

/** The two detail screens, started with the video their code reads. */
public class DetailTest extends AppTest {

	/**
	 * Returns the BUNDLE_PLAYURL extra of the next activity this one started; if nothing was
	 * started, getNextStartedActivity gives null and the call throws, which fails the test.
	 */
	static String played(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity().getStringExtra("BUNDLE_PLAYURL");
	}

	@Test
	public void videodetailedShowsTheVideoAndItsPlayButtonOffersTheQualities() throws Exception {
		Activity app = start();
		Video v = video("1001");
		// Videodetailed takes the video under PROPERTY_VIDEO, while VideoDetailForUnicom below
		// takes it under currentvideo; the cast selects putExtra's Serializable overload.
		Videodetailed d = launch(Videodetailed.class,
				new Intent(app, Videodetailed.class).putExtra("PROPERTY_VIDEO", (Serializable) v));
		// getRootView gives the window's top view, and each label id is looked up from there.
		View page = d.findViewById(R.id.videoTitle).getRootView();
		assertEquals("城市夜行", text(page, R.id.videoTitle));
		assertEquals("【时长】：01:32:10", text(page, R.id.videotvLen));
		assertEquals("【大小】：412K", text(page, R.id.videoSize));
		assertEquals("【详细介绍】：都市动作电影，一场午夜追逐", text(page, R.id.detailed_text));

		d.findViewById(R.id.plays_video).performClick();
		AlertDialog q = latestAlert();
		assertEquals("请选择适合您的清晰度", message(q));
		// The neutral choice of the quality dialog must lead to the getPlayurl_mp4_qv address, as
		// the next assertion checks.
		q.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals(v.getPlayurl_mp4_qv(), played(d));
	}

	@Test
	public void videoDetailForUnicomShowsTheCurrentVideoAndPlaysIt() throws Exception {
		Activity app = start();
		Video v = video("1004");
		VideoDetailForUnicom d = launch(VideoDetailForUnicom.class,
				new Intent(app, VideoDetailForUnicom.class).putExtra("currentvideo", (Serializable) v));
		View page = d.findViewById(R.id.playdetail_Title).getRootView();
		assertEquals("笑料百出", text(page, R.id.playdetail_Title));
		assertEquals("人气：" + v.getPv(), text(page, R.id.playdetail_count));
		assertEquals("时长：01:28:00", text(page, R.id.playdetail_tvLen));
		assertEquals("简介：\n喜剧电影，一家人的搞笑日常", text(page, R.id.playdetail_detail));

		// Unlike Videodetailed, this button opens no quality dialog: the player starts straight
		// away with getPlayurl264.
		d.findViewById(R.id.playdetail_playbutton).performClick();
		assertEquals(v.getPlayurl264(), played(d));
	}
}
