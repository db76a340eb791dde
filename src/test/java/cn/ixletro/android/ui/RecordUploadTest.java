/*
 * Tests recording a take, choosing its cover, and the upload list with its resumable transfers to
 * the portal stub. The @Before hook mounts external storage and registers a back and a front
 * camera. It then clears VideoStore, installs it as the "media" content provider, and signs in a
 * new account, so each test starts with an empty video store and a signed-in user. Helpers write
 * real files (the sample clip plus bytes of their own, so each md5 differs), add matching rows to
 * VideoStore and, if asked, to UploadDao. Tests then drive the screens and poll UploadDao and the
 * portal stub until the upload state settles. PortalServer.uploadPiecesBeforeDrop is static state
 * shared with the stub: one test sets it, and the @After hook sets it back to -1.
 */
package cn.ixletro.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import cn.ixletro.android.R;
import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.db.UploadDao;
import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.logic.upload.UploadManager;
import cn.ixletro.android.logic.upload.UploadStateListener;
import cn.ixletro.android.model.LocalVideo;
import cn.ixletro.android.model.UploadVideo;
import cn.ixletro.android.util.HashUtils;
import cn.ixletro.android.util.StorageConfig;
import stubs.PortalServer;

/** The other version's recording and uploads: VideoRecordScreen, CoverEditScreen, UploadManageScreen, LocalVideoScreen. */
public class RecordUploadTest extends AppTest {

	/** The device's video store: the rows a test puts in it. */
	public static class VideoStore extends ContentProvider {
		/**
		 * Static and synchronized, because tests add rows while a query on another thread may read
		 * them.
		 */
		static final List<Object[]> rows = Collections.synchronizedList(new ArrayList<Object[]>());

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are the caller's projection, so each row must list its values
			// in that order; inStore adds id, title, path. The uri, selection and sort order are
			// ignored, so every query gets all rows.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Iterating a synchronized list needs its lock held by hand.
			synchronized (rows) {
				for (Object[] row : rows) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The store only answers queries; the other operations do nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Counts the files written in this JVM; it adds to the bytes that make each file unique.
	 */
	private static int files;
	/**
	 * The account signed in by the latest login, checked against the stored take's uid.
	 */
	private static cn.ixletro.android.model.User user;

	@Before
	public void device() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StorageConfig.init(RuntimeEnvironment.getApplication());
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Back camera 0 at 90 degrees and front camera 1 at 270; the switch test expects id 0
		// first, then 1.
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		VideoStore.rows.clear();
		Robolectric.setupContentProvider(VideoStore.class, "media");
		login();
	}

	@After
	public void noDrop() {
		PortalServer.uploadPiecesBeforeDrop = -1;
	}

	/** Signs in a new account through SessionManager2 against the user service stand-in. */
	private static void login() throws Exception {
		// Signs out any previous account; nanoTime keeps each email new across tests.
		AccountsTest.restart();
		user = AccountsTest.login("rec" + System.nanoTime() + "@example.com", "小明");
	}

	/** A video file of the device (the sample clip and a few bytes of its own, so each has its md5). */
	private static File deviceVideo(String title) throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Movies");
		File file = new File(dir, title + ".3gp");
		byte[] sample = Files.readAllBytes(new File(PortalServer.DEFAULT_DATA, "media/sample.3gp").toPath());
		// The unique bytes follow the whole sample, so the file still starts as the sample clip.
		byte[] own = (title + System.nanoTime() + "/" + files++).getBytes("UTF-8");
		byte[] all = new byte[sample.length + own.length];
		System.arraycopy(sample, 0, all, 0, sample.length);
		System.arraycopy(own, 0, all, sample.length, own.length);
		Files.write(file.toPath(), all);
		return file;
	}

	private static LocalVideo inStore(String title) throws Exception {
		File file = deviceVideo(title);
		LocalVideo video = new LocalVideo();
		// Ids start at 1 and follow the store's size, which the @Before hook resets to empty.
		video.id = VideoStore.rows.size() + 1;
		video.title = title;
		video.path = file.getAbsolutePath();
		VideoStore.rows.add(new Object[] { video.id, video.title, video.path });
		return video;
	}

	private static UploadVideo stored(String title, int status, long time) throws Exception {
		// Builds the upload from a new store row, then sets its status and time before writing it
		// to UploadDao.
		UploadVideo video = UploadVideo.convertFromLocal(inStore(title));
		video.uploadStatus = status;
		video.timeUpload = time;
		new UploadDao(RuntimeEnvironment.getApplication()).insert(video);
		return video;
	}

	private static UploadVideo inDao(UploadVideo video) {
		for (Object o : new UploadDao(RuntimeEnvironment.getApplication()).getAll()) {
			// Matches on id, so the copy read back from the database is returned, not the object
			// passed in.
			if (((UploadVideo) o).id == video.id) {
				return (UploadVideo) o;
			}
		}
		return null;
	}

	private static UploadManageScreen openUploads(int index) {
		return launch(UploadManageScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadManageScreen.class).putExtra("index", index));
	}

	private static String row(UploadManageScreen screen, UploadVideo video) {
		int i = screen.listAdapter.getVideos().indexOf(video);
		// Returns null when the video is not listed; otherwise the text of a new row, which is a
		// TextView.
		return i < 0 ? null : ((TextView) screen.listAdapter.getView(i, null, screen.listView)).getText().toString();
	}

	private static void idle(long millis) {
		// idleFor moves the clock forward, so timers due within the time run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static VideoRecordScreen recordFor(long millis) {
		VideoRecordScreen screen = launch(VideoRecordScreen.class, new Intent());
		// The first click starts recording. A frame is registered for the take's file so a cover
		// can be taken from it, then the clock runs millis and the second click stops.
		screen.findViewById(R.id.record).performClick();
		assertTrue(screen.recorder.isRecording());
		ShadowMediaMetadataRetriever.addFrame(screen.currentVideoFile.getAbsolutePath(), 0,
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		idle(millis);
		screen.findViewById(R.id.record).performClick();
		return screen;
	}

	@Test
	public void aTakeOfThreeSecondsIsStoredThenItsCoverShownAndItGoesToTheUploadList() throws Exception {
		// 3000 ms, exactly three seconds, is long enough to be kept.
		VideoRecordScreen recorder = recordFor(3000);
		assertFalse(recorder.recorder.isRecording());
		assertTrue(recorder.isFinishing());
		CoverEditScreen cover = follow(recorder, CoverEditScreen.class);
		UploadVideo take = (UploadVideo) cover.getIntent().getSerializableExtra("uploadvideo");
		UploadVideo stored = inDao(take);
		assertNotNull(stored);
		assertEquals(user.id, stored.uid);
		assertEquals("小明", stored.nickName);
		assertTrue(new File(stored.videoPath).isFile());
		assertEquals(UploadVideo.STATUS_UPLOAD_DEFAULT, stored.uploadStatus);

		ImageView image = (ImageView) cover.findViewById(R.id.cover_image);
		// The cover image must be decoded from the take's cover path.
		assertEquals(take.getCoverPath(), shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
		cover.findViewById(R.id.cover_upload).performClick();
		// Choosing upload on the cover screen sets the stored status to waiting.
		assertEquals(UploadVideo.STATUS_WAITING, inDao(take).uploadStatus);

		UploadManageScreen uploads = follow(cover, UploadManageScreen.class);
		assertEquals(1, uploads.getIntent().getIntExtra("index", -1));
		assertTrue(uploads.listAdapter.getVideos().contains(take));
		waitUntil(() -> inDao(take).uploadStatus == UploadVideo.STATUS_UPLOADED);
		waitUntil(() -> row(uploads, take).endsWith("已上传"));
		// The server's copy must match the recorded file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(take.videoPath).toPath()), portal.uploaded(take.md5));
	}

	@Test
	public void aTakeShorterThanThreeSecondsIsDroppedWithItsMessage() throws Exception {
		// 2500 ms is under the three-second minimum: a toast, no new screen, the file deleted and
		// nothing stored.
		VideoRecordScreen screen = recordFor(2500);
		assertEquals("录制时间太短，至少3秒", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.currentVideoFile.exists());
		assertTrue(new UploadDao(screen).getAll().isEmpty());
	}

	@Test
	public void flashAndCameraSwitchWorkAndCloseGoesToTheMainScreen() throws Exception {
		// The flash feature must be declared, or the flash button would have no flash to turn on.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		VideoRecordScreen screen = launch(VideoRecordScreen.class, new Intent());
		screen.findViewById(R.id.light_flash).performClick();
		assertTrue(screen.recorder.isFlashOn());
		screen.findViewById(R.id.light_flash).performClick();
		assertFalse(screen.recorder.isFlashOn());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		screen.findViewById(R.id.switch_camera).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		screen.findViewById(R.id.close_btn).performClick();
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), main.getComponent().getClassName());
		// Close opens HomeScreen on tab 1 and finishes the recorder.
		assertEquals(1, main.getIntExtra("index", -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void uploadManageClosesWhenNobodyIsLoggedIn() throws Exception {
		// Signs out, so the screen opens with nobody logged in.
		AccountsTest.restart();
		assertTrue(openUploads(0).isFinishing());
	}

	@Test
	public void tabsShowTheDevicesVideosAndTheUploadsAndAnAddedVideoUploadsWholeWithProgress() throws Exception {
		// stored also adds a store row, so the store holds two videos and UploadDao one finished
		// upload.
		inStore("海边");
		UploadVideo done = stored("旧视频", UploadVideo.STATUS_UPLOADED, 1000);
		UploadManageScreen screen = openUploads(0);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.ad_view_pager);
		assertEquals(0, pager.getCurrentItem());
		waitUntil(() -> screen.refreshAdapter.getCount() == 2);
		assertEquals(Collections.singletonList(done), screen.listAdapter.getVideos());
		assertEquals("旧视频\n已上传", row(screen, done));

		// pulled down, the list reads the store again
		inStore("山顶");
		long t = SystemClock.uptimeMillis();
		// Touch down, a short move, a move of 1000 px and a lift, sent straight to onTouchEvent: a
		// pull far past any refresh threshold.
		int[] ys = { 0, 10, 1000, 1000 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			screen.refreshListView.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
		}
		waitUntil(() -> screen.refreshAdapter.getCount() == 3);

		screen.findViewById(R.id.upload_refresh_list_footer).performClick();
		// The footer asks LocalVideoScreen for a result.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(LocalVideoScreen.class.getName(), pick.getComponent().getClassName());
		LocalVideoScreen local = launch(LocalVideoScreen.class, pick);
		ListView list = (ListView) local.findViewById(R.id.local_video_list);
		waitUntil(() -> list.getCount() == 3);
		// Position 2 is the third store row, the video added after the first refresh.
		list.performItemClick(null, 2, 2);
		assertTrue(local.isFinishing());
		Intent result = shadowOf(local).getResultIntent();
		LocalVideo picked = (LocalVideo) result.getSerializableExtra("selected_local_video");
		assertEquals("山顶", picked.title);

		// The probe carries only the md5, and the test expects it to equal the added upload, so
		// the listener registered under it gets that upload's progress. It is registered before
		// the result arrives so no update is missed.
		UploadVideo probe = new UploadVideo();
		probe.md5 = HashUtils.fileMd5(picked.path);
		List<Double> percents = Collections.synchronizedList(new ArrayList<Double>());
		UploadStateListener progress = v -> percents.add(v.getPercent());
		UploadManager.getInstance().addListener(probe, progress);
		// Delivering the result switches to tab 1 and puts the new upload first in the list.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.id.upload_manage_tab_local, ((RadioGroup) screen.findViewById(R.id.upload_manage_tabs)).getCheckedRadioButtonId());
		assertEquals(probe, screen.listAdapter.getVideos().get(0));
		waitUntil(() -> row(screen, probe).equals("山顶\n已上传"));
		assertArrayEquals(Files.readAllBytes(new File(picked.path).toPath()), portal.uploaded(probe.md5));
		UploadVideo added = (UploadVideo) screen.listAdapter.getVideos().get(0);
		waitUntil(() -> inDao(added).uploadStatus == UploadVideo.STATUS_UPLOADED);
		UploadManager.getInstance().removeListener(probe, progress);
		// At least one update strictly between 0 and 100 shows the file went in more than one
		// piece.
		assertTrue(percents.toString(), percents.stream().anyMatch(p -> p > 0 && p < 100));
	}

	@Test
	public void anInterruptedUploadResumesFromTheOffsetTheServerHolds() throws Exception {
		// The stub drops the connection after two pieces.
		PortalServer.uploadPiecesBeforeDrop = 2;
		UploadVideo video = stored("断点", UploadVideo.STATUS_WAITING, 2000);
		UploadManageScreen screen = openUploads(1);
		waitUntil(() -> row(screen, video).equals("断点\n上传失败，点击续传"));
		waitUntil(() -> inDao(video).uploadStatus == UploadVideo.STATUS_UPLOAD_FAILED);
		long held = portal.uploaded(video.md5).length;
		// Pieces are 64 KiB, so the server holds 2 × 65536 = 131072 bytes.
		assertEquals(2 * 64 * 1024, held);

		// the device's own offset lags behind (as when the app stopped before saving it)
		UploadVideo shown = (UploadVideo) screen.listAdapter.getVideos().get(0);
		// Sets the listed upload's offset to 0, so a resume can only get 131072 from the server.
		shown.offset = 0;
		List<Long> offsets = Collections.synchronizedList(new ArrayList<Long>());
		UploadStateListener sent = v -> {
			// Only updates while uploading record an offset, so the first one shows where sending
			// began.
			if (v.uploadStatus == UploadVideo.STATUS_UPLOADING) {
				offsets.add(v.offset);
			}
		};
		UploadManager.getInstance().addListener(shown, sent);
		// Tapping a failed row resumes its upload.
		screen.listAdapter.getView(0, null, screen.listView).performClick();
		waitUntil(() -> row(screen, video).equals("断点\n已上传"));
		UploadManager.getInstance().removeListener(shown, sent);
		// Sending must start at the server's 131072 bytes, not at the device's 0.
		assertEquals(held, (long) offsets.get(0));
		assertArrayEquals(Files.readAllBytes(new File(video.videoPath).toPath()), portal.uploaded(video.md5));
	}

	@Test
	public void onOpeningOnlyTheFirstUploadWithStatusOneThreeOrSixResumes() throws Exception {
		// Times fall as the index rises. Among statuses 1, 3 and 6 (indices 7, 5 and 6), index 5
		// has the latest time, 9995, and should be the only one resumed.
		int[] statuses = { 0, 2, 4, 7, 5, 3, 6, 1 };
		List<UploadVideo> videos = new ArrayList<UploadVideo>();
		for (int i = 0; i < statuses.length; i++) {
			videos.add(stored("v" + i, statuses[i], 10000 - i));
		}
		UploadManageScreen screen = openUploads(1);
		waitUntil(() -> inDao(videos.get(5)).uploadStatus == UploadVideo.STATUS_UPLOADED);
		assertNotNull(portal.uploaded(videos.get(5).md5));
		for (int i = 0; i < statuses.length; i++) {
			if (i != 5) {
				// Every other upload keeps its status, and none of their bytes reach the server.
				assertEquals("v" + i, statuses[i], inDao(videos.get(i)).uploadStatus);
				assertNull("v" + i, portal.uploaded(videos.get(i).md5));
			}
		}
		assertEquals(statuses.length, screen.listAdapter.getCount());
	}
}
