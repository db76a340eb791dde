/*
 * Drives the search screen in Robolectric and checks what the app shows from its server answers.
 * One case opens search from the home page's sousuo_img, waits for the hot keywords to fill the
 * first eight of fifteen labels and taps one to reach Searchresult. Another types blank keywords
 * and expects a refusal alert with nothing started. The last makes the keyword load fail, brings
 * the screen forward with a second intent, then retries.
 */
package cn.ixletro.android.activity.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;

/** Search: the nav bar's sousuo_img opens it; hot keyword labels and the typed keyword search. */
public class SearchTest extends AppTest {

	/**
	 * The fifteen label ids in screen order; labels() reads them in this order, so list index i
	 * holds keyword_(i+1) and index 7 is the eighth label.
	 */
	private static final int[] LABELS = { R.id.keyword_01, R.id.keyword_02, R.id.keyword_03, R.id.keyword_04,
			R.id.keyword_05, R.id.keyword_06, R.id.keyword_07, R.id.keyword_08, R.id.keyword_09, R.id.keyword_10,
			R.id.keyword_11, R.id.keyword_12, R.id.keyword_13, R.id.keyword_14, R.id.keyword_15 };

	@Test
	public void labelsShowTheHotKeywordsAndALabelSearchesItsKeyword() throws Exception {
		FirstView first = startApp();
		first.findViewById(R.id.sousuo_img).performClick();
		Search search = follow(first, Search.class);
		// Keywords arrive asynchronously, so the first label turning non-empty is taken as the
		// sign that the load has landed before all fifteen are compared.
		waitUntil(() -> !text(search.getWindow().getDecorView(), R.id.keyword_01).isEmpty());
		assertEquals(Arrays.asList("电影", "动画", "功夫", "音乐", "足球", "新闻", "搞笑", "美食", "", "", "", "", "", "", ""),
				labels(search));

		search.findViewById(R.id.keyword_05).performClick();
		Searchresult result = follow(search, Searchresult.class);
		waitUntil(() -> result.getListAdapter() != null);
		assertEquals("搜索的：\"足球\"", text(result.getWindow().getDecorView(), R.id.search_keyword_01));
		assertEquals("共找到1个视频", text(result.getWindow().getDecorView(), R.id.search_total_01));
		assertEquals(1, result.getListAdapter().getCount());
		assertEquals("足球精彩集锦", text(result.getListAdapter().getView(0, null, result.getListView()), R.id.video_Title));
	}

	@Test
	public void aBlankKeywordIsRefused() throws Exception {
		Search search = launch(Search.class, new Intent());
		// Both the empty string and three spaces must be refused, so surrounding blanks do not
		// count; getNextStartedActivity consumes what it returns, so each round checks only its
		// own click.
		for (String blank : new String[] { "", "   " }) {
			((EditText) search.findViewById(R.id.keyword)).setText(blank);
			search.findViewById(R.id.searchbtn).performClick();
			assertEquals("您查询的长度小于1，请重新输入!", message(latestAlert()));
			assertNull(shadowOf(search).getNextStartedActivity());
		}
	}

	@Test
	public void broughtForwardBeforeItsKeywordsArrivedItKeepsBlankLabelsUntilRetried() throws Exception {
		FirstView first = startApp();
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 and closing the socket leaves a port with nothing listening; pointing
		// http.proxyPort there makes the keyword request fail until the saved value is put back.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		first.findViewById(R.id.sousuo_img).performClick();
		// Built by hand rather than followed so that the same Search instance can later receive
		// newIntent.
		ActivityController<Search> sc = Robolectric.buildActivity(Search.class, shadowOf(first).getNextStartedActivity());
		try {
			sc.setup();
			waitUntil(() -> message(latestAlert()).equals(sc.get().getString(R.string.interneterror)));
			first.findViewById(R.id.sousuo_img).performClick();
			// The second tap's intent reaches the existing instance, and the first label must
			// still be blank: a new intent alone does not reload the keywords.
			sc.newIntent(shadowOf(first).getNextStartedActivity());
			assertEquals("", text(sc.get().getWindow().getDecorView(), R.id.keyword_01));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// This retry runs after the finally has restored the proxy port, so the load now succeeds
		// and fills the labels.
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Search search = sc.get();
		waitUntil(() -> "电影".equals(text(search.getWindow().getDecorView(), R.id.keyword_01)));
		assertEquals("美食", labels(search).get(7));
	}

	private static List<String> labels(Search search) {
		List<String> out = new ArrayList<String>();
		for (int id : LABELS) {
			out.add(text(search.getWindow().getDecorView(), id));
		}
		return out;
	}
}
