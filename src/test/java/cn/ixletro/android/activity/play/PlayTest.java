/*
 * Checks playback from choosing a quality to the player screen. Online play goes through
 * LocalHttpStreaming, a local HTTP proxy whose StreamingDownloadAssistant downloads the head into
 * a buffer file; tests read that proxy with plain HTTP requests, including Range requests, and
 * drive the assistant against a server of their own. Every ShadowMediaPlayer is recorded as it is
 * made, so a test can wait for its source address and invoke its error listener. Downloaded files
 * play directly, and the controller's scale button and the back key are checked last.
 */
package cn.ixletro.android.activity.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.browse.FirstView;
import cn.ixletro.android.activity.browse.PushNewsActivity;
import cn.ixletro.android.activity.browse.Subject;
import cn.ixletro.android.activity.browse.ViewDownloaded;
import cn.ixletro.android.activity.browse.ViewDownloading;
import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.PushNewsService;
import cn.ixletro.android.helper.download.OnDownloadNotification;
import cn.ixletro.android.helper.xml.NewsHandler;
import cn.ixletro.android.videodownload.VideoDownload;
import stubs.PortalServer;

/** Playback: quality choice, online play through the local proxy, local play, the controller. */
public class PlayTest extends AppTest {

	/**
	 * The sample media read from the working directory; read wraps IOException so it can run in
	 * this static initializer.
	 */
	private static final byte[] SAMPLE = read("stubs/server/data/media/sample.3gp");
	/**
	 * Every player shadow in creation order; a copy-on-write list lets the test thread read it
	 * while players are added.
	 */
	private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();

	@Before
	public void playersPlayAnything() throws IOException {
		// the proxy's first port is fixed (17575); other test JVMs on this machine may hold it
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			// A port free at this moment, so each test's proxy starts where nothing else listens.
			LocalHttpStreaming.port = free.getLocalPort();
		}
		// Every source reports a 2000 ms duration with no preparation delay, so a local file
		// finishes within the 3 s idles below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@Test
	public void qualityDialogStartsThePlayerWithEachAddress() throws Exception {
		FirstView first = startApp();
		// Positive, neutral and negative buttons map to 高清版 _hd, 清晰版 _qv and 流畅版 _sm in that
		// order.
		String[][] buttons = { { "高清版", "_hd" }, { "清晰版", "_qv" }, { "流畅版", "_sm" } };
		int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		for (int i = 0; i < 3; i++) {
			// Clicked again each round, since each button press closes the dialog it came from.
			clickVideo(first, "城市夜行");
			AlertDialog d = latestAlert();
			assertEquals("清晰度选择", shadowOf(d).getTitle().toString());
			assertEquals(buttons[i][0], d.getButton(which[i]).getText().toString());
			Intent play = click(first, d, which[i]);
			assertEquals(PlayBufferedVideoActivity.class.getName(), play.getComponent().getClassName());
			assertEquals("http://wap.videoportal.example/v/1001" + buttons[i][1] + ".3gp", play.getStringExtra("BUNDLE_PLAYURL"));
			assertEquals("1001", ((Video) play.getSerializableExtra("PROPERTY_VIDEO")).getVideoid());
		}
	}

	@Test
	public void onWifiOrWithoutQualityAddressTheDefaultPlaysAtOnce() throws Exception {
		FirstView first = startApp();
		// The alert already up after start; if no new alert appears, latestAlert still returns
		// this one.
		AlertDialog update = latestAlert();
		clickVideo(first, "明星访谈");
		// 明星访谈 has no quality addresses, so its default address plays without a dialog.
		assertEquals("http://wap.videoportal.example/v/1018.3gp", started(first).getStringExtra("BUNDLE_PLAYURL"));
		ConnectivityManager cm = (ConnectivityManager) first.getSystemService(Activity.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// On wifi even a video with qualities plays its default address at once.
		clickVideo(first, "城市夜行");
		assertEquals("http://wap.videoportal.example/v/1001.3gp", started(first).getStringExtra("BUNDLE_PLAYURL"));
		assertTrue(latestAlert() == update);
	}

	@Test
	public void onlinePlayBuffersTheHeadThenServesTheWholeFileLocally() throws Exception {
		FirstView first = startApp();
		// At 2000 ms per 1 KiB piece (the 500 ms case below gives 2 KiB/s) the head is slow enough
		// for the buffering overlay to be seen.
		PortalServer.mediaPieceMillis = 2000;
		clickVideo(first, "明星访谈");
		PlayBufferedVideoActivity player = follow(first, PlayBufferedVideoActivity.class);
		View overlay = PlayBufferedVideoActivity.videobuffering;
		assertEquals("正在缓冲...", ((TextView) overlay.findViewById(R.id.txt_progress)).getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());

		String local = playingAddress();
		// The player is handed the local proxy's address, and the overlay is hidden by then.
		assertTrue(local, local.matches("http://127\\.0\\.0\\.1:\\d+/\\d+\\.3gp"));
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		PortalServer.mediaPieceMillis = 0;
		// The download request carried the video id and the URL-encoded remote address.
		assertTrue(portal.lastQuery("m.videosite.example/pps/download").contains("rd=1018&downurl=http%3A%2F%2Fwap.videoportal.example%2Fv%2F1018.3gp"));
		assertArrayEquals(SAMPLE, get(local, null));
		// twice: the second request goes on the kept-alive connection of the first
		for (int i = 0; i < 2; i++) {
			// bytes=300000- returns everything from offset 300000 to the end.
			assertArrayEquals(Arrays.copyOfRange(SAMPLE, 300000, SAMPLE.length), get(local, "bytes=300000-"));
		}
		// a range with its end, inside the buffered head (the end is inclusive)
		assertArrayEquals(Arrays.copyOfRange(SAMPLE, 4, 12), get(local, "bytes=4-11"));
		back(player);
	}

	/** Served before the download reports the size: the stream is the whole file, and ends there. */
	@Test
	public void streamServedBeforeAnyProgressIsTheWholeFile() throws Exception {
		startApp();
		// With 5000 ms per piece no progress is reported before serve stops the download.
		PortalServer.mediaPieceMillis = 5000;
		String local = serve("http://wap.videoportal.example/v/1018.3gp");
		PortalServer.mediaPieceMillis = 0;
		assertArrayEquals(SAMPLE, get(local, null));
		HelperFactory.getInstance().getStreamingSvr().shutdown();
	}

	/** A video the server lacks is answered, and each request leaves its worker free again. */
	@Test
	public void missingVideoIsAnsweredAndFreesTheProxy() throws Exception {
		startApp();
		String local = serve("http://wap.videoportal.example/v/gone.3gp");
		// three rounds of the two kinds of request: the proxy has two workers
		for (int i = 0; i < 3; i++) {
			// A plain request for the missing file gets an empty body, a Range request a 500
			// status.
			assertEquals(0, get(local, null).length);
			assertEquals(500, status(local, "bytes=100-"));
		}
		HelperFactory.getInstance().getStreamingSvr().shutdown();
	}

	/** The head of a video over 512 MiB is 4% of it: its first piece is not taken for all of it. */
	@Test
	public void largeVideoIsNotDoneAfterItsFirstPiece() throws Exception {
		startApp();
		List<String> seen = head(ex -> {
			// 206 with a declared length of 600 MiB (600 << 20 = 629145600) but only 5120 bytes
			// sent, far below the 4% head of about 24 MiB.
			ex.sendResponseHeaders(206, 600L << 20);
			ex.getResponseBody().write(new byte[5120]);
			ex.close();
		}, true);
		// Exactly one report, still downloading with the full size; a report of completion would
		// mean the first piece was taken as the whole head.
		assertEquals(Arrays.asList("VIDEO_DOWNLOADING 629145600"), seen);
	}

	/** A head download that drops and resumes still reports the video's whole size. */
	@Test
	public void resumedHeadReportsTheWholeSize() throws Exception {
		startApp();
		List<String> seen = head(ex -> {
			// Strips every non-digit from the Range header: bytes=1000- gives 1000, bytes=0- gives
			// 0.
			int from = Integer.parseInt(ex.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
			// Each answer declares only the rest of the 1 MiB file, so the resumed one declares
			// 1048576 - 1000.
			ex.sendResponseHeaders(206, (1 << 20) - from);
			// the first answer drops after 1000 bytes
			ex.getResponseBody().write(new byte[from == 0 ? 1000 : (1 << 20) - from]);
			ex.close();
		}, false);
		// Every report, including the final completion, carries 1048576, not the resumed answer's
		// shorter length.
		assertEquals("VIDEO_COMPLETED 1048576", seen.get(seen.size() - 1));
		for (String s : seen) {
			assertTrue(s, s.endsWith(" 1048576"));
		}
	}

	@Test
	public void tapWhileBufferingOpensThePrePlayAd() throws Exception {
		FirstView first = startApp();
		PortalServer.mediaPieceMillis = 5000;
		clickVideo(first, "明星访谈");
		PlayBufferedVideoActivity player = follow(first, PlayBufferedVideoActivity.class);
		// A touch while the head is still buffering opens the ad address and finishes the player.
		player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent ad = started(player);
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=3001", ad.getDataString());
		assertTrue(player.isFinishing());
		HelperFactory.getInstance().getStreamingSvr().shutdown();
	}

	@Test
	public void slowNetworkWarnsWhileBufferingAndPlaysOnWhenAsked() throws Exception {
		FirstView first = startApp();
		// 2 KiB/s: after 10 s the head (32 KiB before the mdat box) is still coming
		PortalServer.mediaPieceMillis = 500;
		clickVideo(first, "欢乐周末精选");
		PlayBufferedVideoActivity player = follow(first, PlayBufferedVideoActivity.class);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestAlert().isShowing()
				&& "网速过慢".equals(shadowOf(latestAlert()).getTitle().toString()));
		AlertDialog d = latestAlert();
		assertEquals("您的网速目前比较缓慢，在线播放将不能进行拖拽操作，请您谅解", message(d));
		assertEquals("返回", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		PortalServer.mediaPieceMillis = 0;
		// Positive keeps playing; the piece delay is lifted first so the head finishes.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isFinishing());
		assertTrue(playingAddress().startsWith("http://127.0.0.1:"));
		back(player);
	}

	@Test
	public void interruptedPlayOffersDownloadForVideoNewsAndEpisode() throws Exception {
		FirstView first = startApp();
		PortalServer.mediaPieceMillis = 5000;
		clickVideo(first, "明星访谈");
		// A list video offers its 264 download file.
		offerDownload(follow(first, PlayBufferedVideoActivity.class), "1018", "1018_d264.3gp");

		// The push content string is parsed by the server stub's XML parser into the News the push
		// screen shows.
		News news = ((NewsHandler) HelperFactory.getInstance().getServerStub()
				.XMLParse(first.getString(R.string.pushcontent), new NewsHandler(), false)).news;
		PushNewsActivity push = launch(PushNewsActivity.class,
				new Intent(first, PushNewsActivity.class).putExtra(PushNewsService.PUSH_NEWS_CONTENT, news));
		push.findViewById(R.id.news_play_pic).performClick();
		// Positive picks the _hd address, so the offer then names the hd file.
		click(null, latestAlert(), DialogInterface.BUTTON_POSITIVE);
		offerDownload(follow(push, PlayBufferedVideoActivity.class), "1010", "1010_hd.3gp");

		first.getListView().performItemClick(null, row(first, R.id.channel_title, "江湖"), 0);
		Subject series = follow(first, Subject.class);
		// The series 江湖 lists 5 episodes; cell 1 is episode 810202.
		waitUntil(() -> ((GridView) series.findViewById(R.id.subject_list_Grid)).getAdapter().getCount() == 5);
		GridView grid = (GridView) series.findViewById(R.id.subject_list_Grid);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.subjects_item_btn).performClick();
		offerDownload(follow(series, PlayBufferedVideoActivity.class), "810202", "810202.3gp");
	}

	@Test
	public void playerErrorsOnceStreaming() throws Exception {
		FirstView first = startApp();
		clickVideo(first, "明星访谈");
		PlayBufferedVideoActivity player = follow(first, PlayBufferedVideoActivity.class);
		playingAddress();
		AlertDialog before = latestAlert();
		// the download offer is for the buffering stage only
		last().invokeErrorListener(-101, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(latestAlert() == before);
		// Code 200 asks the user to download instead.
		last().invokeErrorListener(200, 0);
		assertEquals("视频无法流式播放，请下载后播放", message(latestAlert()));
		// An unknown code is shown in the title with its number; positive finishes the player.
		last().invokeErrorListener(1, -1);
		assertEquals("未知错误(1)", shadowOf(latestAlert()).getTitle().toString());
		click(null, latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());
		back(player);
	}

	@Test
	public void downloadedFilePlaysDirectlyAndOffersReplay() throws Exception {
		FirstView first = startApp();
		Video video = new Video();
		video.setVideoid("1018");
		video.setName("明星访谈");
		video.setDownloadurl264("http://wap.videoportal.example/v/1018_d264.3gp");
		// a finished download, as the download thread leaves it
		DownloadVideo dv = new DownloadVideo(video);
		try (java.io.OutputStream out = HelperFactory.getInstance().getVideoFileHandler().openFileOutput(dv.filename, false)) {
			out.write(SAMPLE);
		}
		// Size and progress both equal the file length, as for a finished download.
		dv.filesize = dv.progress = SAMPLE.length;
		dv.status = "VIDEO_COMPLETED";
		HelperFactory.getInstance().getVideoDownload().getDownloadVideos(null).add(dv);
		// Saved so the test can show that local play leaves the proxy's port as it was.
		int proxyPort = LocalHttpStreaming.port;
		HelperFactory.getInstance().getNav().browseDownloaded(first);
		ViewDownloaded downloaded = follow(first, ViewDownloaded.class);
		android.widget.ListView list = (android.widget.ListView) downloaded.findViewById(R.id.finished);
		list.getAdapter().getView(0, null, list).performClick();
		PlayDirectVideoActivity player = follow(downloaded, PlayDirectVideoActivity.class);
		String path = HelperFactory.getInstance().getVideoFileHandler().getAbsolutePath(dv.filename);
		// The player gets the file's absolute path, not a proxy address.
		assertEquals(path, player.getIntent().getStringExtra("BUNDLE_PLAYURL"));
		assertEquals(path, playingAddress());
		assertEquals(proxyPort, LocalHttpStreaming.port);

		// 3 s passes the 2000 ms duration, so playback completes and the replay dialog appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertDialog d = latestAlert();
		assertEquals("再看一遍?", message(d));
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, last().getState());
		// Positive restarts the same player; after another run the negative button finishes the
		// screen.
		click(null, d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ShadowMediaPlayer.State.STARTED, last().getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		click(null, latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(player.isFinishing());
	}

	@Test
	public void controllerSwitchesScaleAndBackStopsTheProxy() throws Exception {
		FirstView first = startApp();
		clickVideo(first, "明星访谈");
		PlayBufferedVideoActivity player = follow(first, PlayBufferedVideoActivity.class);
		String local = playingAddress();
		VideoView vv = (VideoView) player.findViewById(R.id.playingvideo);
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart make a tap that shows the controller; idling 1 s lets it appear.
		vv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		vv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View screen = player.findViewById(R.id.screen);
		assertTrue(screen.isShown());
		int w = player.getWindowManager().getDefaultDisplay().getWidth();
		// With width w (for example 480) the first click gives 16:9, 480x270, and the second 4:3,
		// 480x360.
		int[][] sizes = { { w, w * 9 / 16 }, { w, w * 3 / 4 } };
		for (int[] size : sizes) {
			screen.performClick();
			// Measured within w by 2w; the scaled modes use the full width and set fullscreen.
			vv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(w * 2, View.MeasureSpec.AT_MOST));
			assertEquals(size[0] + "x" + size[1], vv.getMeasuredWidth() + "x" + vv.getMeasuredHeight());
			assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		}
		// A third click goes back to filling the bounds, 480x960, and clears fullscreen.
		screen.performClick();
		vv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(w * 2, View.MeasureSpec.AT_MOST));
		assertEquals(w + "x" + w * 2, vv.getMeasuredWidth() + "x" + vv.getMeasuredHeight());
		assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		back(player);
		assertTrue(player.isFinishing());
		// Back stops the proxy, so a request to its address must be refused.
		try {
			get(local, null);
			throw new AssertionError("the proxy still answers");
		} catch (ConnectException expected) {
		}
	}

	// ---- helpers ----

	/**
	 * The offer answers what=-101 while the head is still buffering. No VideoView exists then (the
	 * player's content is set when the head is in), so the player's own error listener is called
	 * as a player would call it.
	 */
	private void offerDownload(PlayBufferedVideoActivity player, String videoid, String filename) throws Exception {
		// Called with no player, as the listener would be while buffering.
		player.onError(null, -101, 0);
		AlertDialog d = latestAlert();
		assertEquals("您的网速过于缓慢，无法在线播放，建议您下载播放", message(d));
		assertEquals("取消播放", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		VideoDownload downloads = HelperFactory.getInstance().getVideoDownload();
		// Positive queues the download and finishes the player.
		click(null, d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());
		Video v = new Video();
		v.setVideoid(videoid);
		// statDownloadVideo finds the queued download by video id alone; its file name shows which
		// address was chosen.
		assertEquals(filename, downloads.statDownloadVideo(v).filename);
		assertEquals(ViewDownloading.class.getName(), started(player).getComponent().getClassName());
		// Shut down so the next offer in the same test starts a fresh proxy.
		HelperFactory.getInstance().getStreamingSvr().shutdown();
	}

	private ShadowMediaPlayer last() {
		// The most recently created player.
		return players.get(players.size() - 1);
	}

	/** Waits until the VideoView hands an address to its MediaPlayer, and returns it. */
	private String playingAddress() throws Exception {
		waitUntil(() -> !players.isEmpty() && last().getSourceUri() != null);
		return last().getSourceUri().toString();
	}

	/**
	 * Inflates each row and returns the first whose view id shows the text; rows without that view
	 * are skipped, and no match fails the test.
	 */
	private static int row(FirstView first, int id, String text) {
		ListAdapter rows = first.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, first.getListView());
			if (row.findViewById(id) != null && text.equals(((TextView) row.findViewById(id)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void clickVideo(FirstView first, String title) {
		int i = row(first, R.id.video_Title, title);
		// Position and id are both i.
		first.getListView().performItemClick(first.getListAdapter().getView(i, null, first.getListView()), i, i);
	}

	private static Intent click(Activity from, AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Runs posted work so the click's effects, including any start, have happened; a null from
		// gives a null result.
		shadowOf(Looper.getMainLooper()).idle();
		return from == null ? null : started(from);
	}

	private static Intent started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	private static void back(Activity player) {
		// A full press needs both down and up; idling then runs what the key posted.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] get(String url, String range) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
		c.setReadTimeout(10000);
		if (range != null) {
			c.setRequestProperty("Range", range);
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private static int status(String url, String range) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
		c.setReadTimeout(10000);
		c.setRequestProperty("Range", range);
		// getResponseCode returns an error status such as 500 without the exception getInputStream
		// would throw.
		return c.getResponseCode();
	}

	/**
	 * Starts the proxy for the address as the player does, stops its download before it reports
	 * anything (a caller whose video has pieces makes the first one slow) and serves once the buffer
	 * file exists.
	 */
	private static String serve(String url) throws Exception {
		LocalHttpStreaming svr = HelperFactory.getInstance().getStreamingSvr();
		// startup returns the port the proxy listens on.
		int port = svr.startup(url);
		svr.prepareVideo(0);
		// Stops the download at once; the test then waits only for the buffer file to exist before
		// serving.
		svr.assist.cleanup();
		String file = HelperFactory.getInstance().getVideoFileHandler().getAbsolutePath(svr.assist.filename);
		waitUntil(() -> new java.io.File(file).exists());
		svr.setServe(true);
		return "http://127.0.0.1:" + port + "/1.3gp";
	}

	/**
	 * Downloads a head from a server of the test's own, as the proxy starts it, and returns each
	 * report as "status filesize"; stop ends it at the first progress report.
	 */
	private static List<String> head(HttpHandler answer, boolean stop) throws Exception {
		// Loopback on port 0 so the system picks a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", answer);
		server.start();
		List<String> seen = new CopyOnWriteArrayList<String>();
		// run() is called directly, so the download happens on the test thread and this method
		// returns once it ends.
		StreamingDownloadAssistant assist = new StreamingDownloadAssistant();
		assist.setListener(new OnDownloadNotification() {
			public void onDownloadProgress(DownloadVideo v) {
				seen.add(v.status + " " + v.filesize);
				if (stop) {
					assist.cleanup();
				}
			}

			public void onDownloadFinished(DownloadVideo v) {
				seen.add(v.status + " " + v.filesize);
			}

			public void onDownloadError(DownloadVideo v) {
				seen.add(v.status + " " + v.filesize);
			}
		});
		// The file name, address and status the proxy sets before starting the assistant.
		assist.filename = "head.tmp";
		assist.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.3gp";
		assist.status.set("STATUS_RUNNING");
		try {
			assist.run();
		} finally {
			// Stopped in finally so a failed download does not leave the server listening.
			server.stop(0);
		}
		return seen;
	}

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
