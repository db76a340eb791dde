/*
 * Builds the two video dialogs directly on a RankView and a FavoriteView and checks their three
 * vote labels. Counts come from the server for each video id; a vote adds one to its label and
 * toasts success, while a vote made with the servers down changes no label and adds no toast.
 */
package cn.ixletro.android.activity.browse;

import static cn.ixletro.android.activity.browse.DownloadTest.start;
import static cn.ixletro.android.activity.browse.DownloadTest.video;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.Video;

/**
 * The vote labels. No path of the app shows them: the list screens' inflateVideoDialog plays at
 * once, inflateVideoDialogEx has no caller, and BrowseActivity's inflateVideoDialog has none
 * either. This calls those two dialogs, the code that would show them.
 */
public class VoteTest extends AppTest {

	@Test
	public void voteLabelsShowTheStandInsCountsAndAVoteAddsOne() throws Exception {
		RankView rank = launch(RankView.class, new Intent(start(), RankView.class));
		// The Ex dialog takes a related-video list, here empty; its counts arrive later, hence the
		// wait.
		Dialog d = rank.inflateVideoDialogEx(video("1007"), new ArrayList<Video>());
		d.show();
		waitUntil(() -> text(d.getWindow().getDecorView(), R.id.vote1).equals("好喜欢(90)"));
		assertEquals("一般般(14)", text(d.getWindow().getDecorView(), R.id.vote2));
		assertEquals("不喜欢(6)", text(d.getWindow().getDecorView(), R.id.vote3));

		d.findViewById(R.id.vote2).performClick();
		// The vote raises the label at once, 14 to 15, and toasts success.
		assertEquals("一般般(15)", text(d.getWindow().getDecorView(), R.id.vote2));
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browseScreensDialogShowsTheVideosCountsAndAVoteAddsOne() throws Exception {
		FavoriteView fv = launch(FavoriteView.class, new Intent(start(), FavoriteView.class));
		Dialog d = fv.inflateVideoDialog(video("1009"));
		d.show();
		// No wait here: this dialog has its counts as soon as it is shown.
		assertEquals("好喜欢(25)", text(d.getWindow().getDecorView(), R.id.vote1));
		assertEquals("一般般(3)", text(d.getWindow().getDecorView(), R.id.vote2));
		assertEquals("不喜欢(1)", text(d.getWindow().getDecorView(), R.id.vote3));

		d.findViewById(R.id.vote1).performClick();
		assertEquals("好喜欢(26)", text(d.getWindow().getDecorView(), R.id.vote1));
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVoteThatFailsKeepsTheCountAndClaimsNoSuccess() throws Exception {
		RankView rank = launch(RankView.class, new Intent(start(), RankView.class));
		Dialog d = rank.inflateVideoDialogEx(video("1010"), new ArrayList<Video>());
		d.show();
		waitUntil(() -> text(d.getWindow().getDecorView(), R.id.vote1).equals("好喜欢(70)"));
		FavoriteView fv = launch(FavoriteView.class, new Intent(rank, FavoriteView.class));
		Dialog e = fv.inflateVideoDialog(video("1002"));
		e.show();
		e.findViewById(R.id.vote1).performClick();
		// One good vote so far: video 1002's first label goes to 81 and the only toast is shown.
		assertEquals(1, ShadowToast.shownToastCount());

		// While the servers are down, both failed votes must leave 70 and 81 as they were and add
		// no toast.
		try (AutoCloseable down = serversDown()) {
			d.findViewById(R.id.vote1).performClick();
			e.findViewById(R.id.vote1).performClick();
		}
		assertEquals("好喜欢(70)", text(d.getWindow().getDecorView(), R.id.vote1));
		assertEquals("好喜欢(81)", text(e.getWindow().getDecorView(), R.id.vote1));
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
