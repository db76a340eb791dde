/*
 * Opens RankView from the first screen's search_img and exercises its six buttons. The first three
 * and the last three each form a group in which exactly one button shows its lit drawable. Each
 * press turns all six off until a new adapter arrives, and they come back later. assertRanked
 * checks the leading titles and that every list has ten rows. assertLit compares drawables by
 * resource entry name.
 */
package cn.ixletro.android.activity.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;

/** Rankings: the nav bar's search_img opens RankView; its six buttons reload the stand-in's order. */
public class RankViewTest extends AppTest {

	/**
	 * Order matches the drawables passed to assertLit, index by index.
	 */
	private static final int[] BUTTONS = { R.id.click_image, R.id.startvideo_image, R.id.download_image,
			R.id.today_image, R.id.month_image, R.id.all_image };

	@Test
	public void opensOnClicksTodayAndEachButtonSwapsItsImageAndReloadsTheOrder() throws Exception {
		RankView rank = open();
		assertRanked(rank, "新闻早知道", "足球精彩集锦", "江湖 预告片");
		// On opening, the first button of each group is lit.
		assertLit(rank, R.drawable.djph_dianji, R.drawable.bfph_weidianji, R.drawable.xzph_weidianji,
				R.drawable.jr_dianji, R.drawable.by_02, R.drawable.sy_03);

		press(rank, R.id.startvideo_image);
		assertRanked(rank, "足球精彩集锦", "新闻早知道", "江湖 预告片");
		assertLit(rank, R.drawable.djph_weidianji, R.drawable.bfph_dianji, R.drawable.xzph_weidianji,
				R.drawable.jr_dianji, R.drawable.by_02, R.drawable.sy_03);
		press(rank, R.id.month_image);
		assertRanked(rank, "城市夜行", "星际迷航记", "欢乐周末精选");
		assertLit(rank, R.drawable.djph_weidianji, R.drawable.bfph_dianji, R.drawable.xzph_weidianji,
				R.drawable.jr_01, R.drawable.by_dianji, R.drawable.sy_03);
		// Choosing a button from the first group moves the second group back to its first button;
		// 497 and 505 give the same list for the same pair.
		press(rank, R.id.download_image);
		assertRanked(rank, "足球精彩集锦", "开心一刻");
		assertLit(rank, R.drawable.djph_weidianji, R.drawable.bfph_weidianji, R.drawable.xzph_dianji,
				R.drawable.jr_dianji, R.drawable.by_02, R.drawable.sy_03);
		press(rank, R.id.all_image);
		assertRanked(rank, "搞笑宠物合集", "功夫少年", "小猫钓鱼");
		assertLit(rank, R.drawable.djph_weidianji, R.drawable.bfph_weidianji, R.drawable.xzph_dianji,
				R.drawable.jr_01, R.drawable.by_02, R.drawable.sy_dianji);
		press(rank, R.id.today_image);
		assertRanked(rank, "足球精彩集锦", "开心一刻");
		assertLit(rank, R.drawable.djph_weidianji, R.drawable.bfph_weidianji, R.drawable.xzph_dianji,
				R.drawable.jr_dianji, R.drawable.by_02, R.drawable.sy_03);
		press(rank, R.id.click_image);
		assertRanked(rank, "新闻早知道", "足球精彩集锦", "江湖 预告片");
		assertLit(rank, R.drawable.djph_dianji, R.drawable.bfph_weidianji, R.drawable.xzph_weidianji,
				R.drawable.jr_dianji, R.drawable.by_02, R.drawable.sy_03);

		// Tapping a row starts PlayBufferedVideoActivity with that video's streaming address.
		View row = rank.getListAdapter().getView(0, null, rank.getListView());
		rank.getListView().performItemClick(row, 0, 0);
		Intent play = shadowOf(rank).getNextStartedActivity();
		assertEquals(PlayBufferedVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://wap.videoportal.example/v/1013.3gp", play.getStringExtra("BUNDLE_PLAYURL"));
	}

	@Test
	public void afterExitAndRestartTheTimeButtonsKeepTheHighlightedType() throws Exception {
		RankView rank = open();
		press(rank, R.id.download_image);
		// Back opens a confirmation dialog, and its positive button finishes the screen once the
		// looper has run.
		rank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(rank.isFinishing());

		RankView again = open();
		press(again, R.id.month_image);
		// After reopening, the first button of the first group is lit, not download_image. month
		// therefore gives the click_image order, which differs from the startvideo_image order
		// seen in the first case.
		assertRanked(again, "星际迷航记", "城市夜行", "欢乐周末精选");
		assertLit(again, R.drawable.djph_dianji, R.drawable.bfph_weidianji, R.drawable.xzph_weidianji,
				R.drawable.jr_01, R.drawable.by_dianji, R.drawable.sy_03);
	}

	@Test
	public void theButtonsComeBackASecondAfterTheListOnTheMainThread() throws Exception {
		RankView rank = open();
		// Two seconds after the list arrived, every button is still off; waitUntil then sees them
		// come back.
		Thread.sleep(2000);
		for (int b : BUTTONS) {
			assertFalse(rank.findViewById(b).isClickable());
		}
		waitUntil(() -> rank.findViewById(R.id.all_image).isClickable());
	}

	/** Starts the app and opens the rankings from the nav bar. */
	private static RankView open() throws Exception {
		FirstView first = startApp();
		first.findViewById(R.id.search_img).performClick();
		RankView rank = follow(first, RankView.class);
		waitUntil(() -> rank.getListAdapter() != null);
		return rank;
	}

	/** Clicks a button once the screen has given the buttons back, then waits for the new list. */
	private static void press(RankView rank, int id) throws Exception {
		// Waiting for the buttons first means each press starts from a screen that has finished
		// its last reload.
		waitUntil(() -> rank.findViewById(id).isClickable());
		ListAdapter before = rank.getListAdapter();
		rank.findViewById(id).performClick();
		// The click must disable all six at once, before the new list arrives.
		for (int b : BUTTONS) {
			assertFalse(rank.findViewById(b).isClickable());
		}
		// A reload is detected by adapter identity, so only a new adapter object ends the wait.
		waitUntil(() -> rank.getListAdapter() != before);
	}

	private static void assertRanked(RankView rank, String... top) {
		ListAdapter rows = rank.getListAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < top.length; i++) {
			titles.add(text(rows.getView(i, null, rank.getListView()), R.id.video_Title));
		}
		assertEquals(Arrays.asList(top), titles);
		assertEquals(10, rows.getCount());
	}

	private static void assertLit(RankView rank, int... images) {
		for (int i = 0; i < BUTTONS.length; i++) {
			ImageView v = (ImageView) rank.findViewById(BUTTONS[i]);
			// Entry names make a failure show which drawable was expected. getCreatedFromResId
			// gives the resource the shadowed drawable was loaded from.
			assertEquals(rank.getResources().getResourceEntryName(images[i]),
					rank.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId()));
		}
	}
}
