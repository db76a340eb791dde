/*
 * Exercises the account screens against the UserService stub and ShareSDK platform objects. It
 * covers RegisterScreen's captcha and form checks, UserCenterScreen's profile and platform rows,
 * AccountScreen's bind buttons, ShareScreen's posting, and SessionManager2's saved session.
 * Helpers register through SessionManager2 using the code the stub last issued, collect
 * asynchronous answers in Result, and open screens through AppTest's launch. Some state outlives a
 * test: the SessionManager2 singleton, each platform's binding and list of shared posts, and
 * DataManager's share configuration. freshInstall resets all of it before and after each test.
 */
package cn.ixletro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.ixletro.android.R;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.logic.SessionCallback;
import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.model.User;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.util.CipherUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.renren.Renren;
import stubs.UserService;

/** The other version's accounts: registering, the user centre, bound platforms and sharing. */
public class AccountsTest extends AppTest {

	/** Collects what a SessionManager2 request ends with. */
	static class Result<T> implements SessionCallback<T> {
		/**
		 * Answers are kept in arrival order. A failure is stored as a string prefixed with
		 * failed:, so a caller that casts the result to User gets a ClassCastException instead of
		 * a silent wrong value.
		 */
		final List<Object> got = new ArrayList<Object>();

		public void onSuccess(T result) {
			got.add(result);
		}

		public void onFailure(String message) {
			got.add("failed: " + message);
		}

		/**
		 * Waits until any callback has arrived, then returns the first one; later callbacks are
		 * kept but never returned.
		 */
		Object await() throws Exception {
			waitUntil(() -> !got.isEmpty());
			return got.get(0);
		}
	}

	/** A new process: no session in memory until initSession reads it back. */
	static void restart() throws Exception {
		// The static field named instance is nulled by reflection, so the next getInstance cannot
		// reuse the old manager. Renaming that field breaks this helper.
		Field f = SessionManager2.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Registers and signs in an account through SessionManager2, as RegisterScreen does. */
	static User login(String email, String name) throws Exception {
		// The captcha must be requested first, because register reads the code the stub issued for
		// it from UserService.lastCaptchaCode.
		Result<Bitmap> captcha = new Result<Bitmap>();
		SessionManager2.getInstance().requestCaptcha(captcha);
		assertTrue(captcha.await() instanceof Bitmap);
		User form = new User();
		form.email = email;
		form.name = name;
		// This fixed password has seven characters, above the six-character minimum the form
		// enforces.
		form.pwd = "secret1";
		Result<User> reg = new Result<User>();
		// The first and third arguments are passed as null. If registration fails, the cast on the
		// awaited result throws.
		SessionManager2.getInstance().register(null, form, null, UserService.lastCaptchaCode, reg);
		return (User) reg.await();
	}

	static <A extends Activity> A start(Class<A> screen, Intent intent) {
		// setClass replaces any component already set on the intent, so callers pass a plain
		// Intent carrying only extras.
		return launch(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
	}

	static Platform platform(String name) {
		return ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), name);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Each platform unbound, no session, no share configuration: a fresh install, before and after. */
	@Before
	@After
	public void freshInstall() throws Exception {
		restart();
		// Each of the four platforms is unbound and its list of shared posts emptied, so bind and
		// share assertions start from nothing.
		for (String name : new String[] { SinaWeibo.NAME, TencentWeibo.NAME, QZone.NAME, Renren.NAME }) {
			platform(name).removeAccount();
			platform(name).getShared().clear();
		}
		// With the share configuration cleared, share() can wait for the screen to set it again.
		DataManager.getInstance().mShareConfig = null;
	}

	// ---- RegisterScreen ----

	static RegisterScreen registerForm(String email, String name, String password, String confirm) throws Exception {
		RegisterScreen screen = start(RegisterScreen.class, new Intent());
		// The form is filled only once the captcha image is shown. At that point lastCaptchaCode
		// holds the code for this screen's captcha.
		waitUntil(() -> screen.captchaImage.getDrawable() != null);
		type(screen, R.id.screen_register_input_email, email);
		type(screen, R.id.screen_register_input_nickname, name);
		type(screen, R.id.screen_register_input_password, password);
		type(screen, R.id.screen_register_input_password2, confirm);
		type(screen, R.id.screen_register_input_code, UserService.lastCaptchaCode);
		return screen;
	}

	@Test
	public void registerScreenShowsTheCaptchaAndRegistersTheForm() throws Exception {
		RegisterScreen screen = registerForm("li@example.com", "小李", "secret1", "secret1");
		assertTrue(screen.captchaImage.getDrawable() instanceof BitmapDrawable);
		click(screen, R.id.screen_register_register);
		// A success finishes the screen, and the welcome toast carries the nickname.
		waitUntil(() -> screen.isFinishing());
		assertEquals("注册成功，欢迎小李", ShadowToast.getTextOfLatestToast());
		User user = SessionManager2.getInstance().getUser();
		assertEquals("li@example.com", user.email);
		Result<User> info = new Result<User>();
		// refreshUserInfo asks the stub again, which shows the account was stored there and not
		// only in the session.
		SessionManager2.getInstance().refreshUserInfo(info);
		assertEquals("小李", ((User) info.await()).name);
	}

	@Test
	public void eachCheckOfTheFormShowsItsOwnMessageOnceAndSendsNothing() throws Exception {
		// Each row holds email, nickname, password, confirmation and the expected toast. The rows
		// cover an empty email, a malformed email, a one-character nickname, a five-character
		// password, two different passwords, and a space in only one password, which counts as a
		// mismatch.
		String[][] cases = { { "", "小王", "secret1", "secret1", "请输入邮箱地址!" },
				{ "wang@", "小王", "secret1", "secret1", "邮箱格式不对!" },
				{ "wang@example.com", "王", "secret1", "secret1", "昵称不能少于2位!" },
				{ "wang@example.com", "小王", "12345", "12345", "密码不能少于6位!" },
				{ "wang@example.com", "小王", "secret1", "secret2", "密码输入不一致!" },
				{ "wang@example.com", "小王", "secret 1", "secret1", "密码输入不一致!" } };
		for (String[] c : cases) {
			RegisterScreen screen = registerForm(c[0], c[1], c[2], c[3]);
			// Comparing the toast count before and after shows that one click gives exactly one
			// message, not one per failed check.
			int before = ShadowToast.shownToastCount();
			click(screen, R.id.screen_register_register);
			waitUntil(() -> ShadowToast.shownToastCount() > before);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			assertEquals(before + 1, ShadowToast.shownToastCount());
		}
		// The agreement box and the captcha field are each tested on otherwise valid input. A lone
		// space in the code field counts as no code.
		RegisterScreen screen = registerForm("wang@example.com", "小王", "secret1", "secret1");
		((CheckBox) screen.findViewById(R.id.screen_register_agree)).setChecked(false);
		click(screen, R.id.screen_register_register);
		assertEquals("请确认接受注册协议!", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.screen_register_input_code, " ");
		click(screen, R.id.screen_register_register);
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		// None of the checks let a request through, so no session exists.
		assertTrue(!SessionManager2.getInstance().isLoggedIn());
	}

	@Test
	public void aPasswordWithASpaceTypedTwiceRegisters() throws Exception {
		// A space inside the password is accepted when both fields hold the same text.
		RegisterScreen screen = registerForm("sun@example.com", "小孙", "secret 1", "secret 1");
		click(screen, R.id.screen_register_register);
		waitUntil(() -> screen.isFinishing());
		assertEquals("注册成功，欢迎小孙", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedRegistrationSaysWhyAndShowsANewCaptcha() throws Exception {
		// A first account takes the email tried later. restart drops that account's session so the
		// form runs logged out.
		login("taken@example.com", "先来");
		restart();
		RegisterScreen screen = registerForm("zhao@example.com", "小赵", "secret1", "secret1");
		// Prefixing x makes the code wrong. The refusal must also show a new captcha, detected by
		// comparing the drawable's identity with the old one.
		type(screen, R.id.screen_register_input_code, "x" + UserService.lastCaptchaCode);
		Object shown = screen.captchaImage.getDrawable();
		click(screen, R.id.screen_register_register);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> screen.captchaImage.getDrawable() != shown);
		type(screen, R.id.screen_register_input_email, "taken@example.com");
		// Once the new captcha has arrived, lastCaptchaCode holds its code, so only the taken
		// email can cause this second refusal.
		type(screen, R.id.screen_register_input_code, UserService.lastCaptchaCode);
		click(screen, R.id.screen_register_register);
		waitUntil(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!screen.isFinishing());
		assertTrue(!SessionManager2.getInstance().isLoggedIn());
	}

	@Test
	public void theAgreementOpensInTheBrowser() throws Exception {
		RegisterScreen screen = start(RegisterScreen.class, new Intent());
		// The agreement button and the agreement link must both open the same page through an
		// ACTION_VIEW intent.
		for (int id : new int[] { R.id.screen_register_register_agreement, R.id.screen_register_agreement_link }) {
			click(screen, id);
			Intent browse = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			assertEquals("http://www.videosite.example/loginregister/index.html#1_4", browse.getDataString());
		}
	}

	// ---- UserCenterScreen ----

	@Test
	public void userCenterLoggedOutOffersLoginWithTheDefaultAvatar() throws Exception {
		// Logged out, the name row invites a login, the avatar is the default resource, points are
		// hidden, and tapping the avatar opens registration.
		UserCenterScreen screen = start(UserCenterScreen.class, new Intent());
		assertEquals("点击登录", text(screen.getWindow().getDecorView(), R.id.user_name));
		ImageView avatar = (ImageView) screen.findViewById(R.id.user_avatar);
		assertEquals(R.drawable.icon_default_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, screen.findViewById(R.id.user_point).getVisibility());
		click(screen, R.id.user_avatar);
		assertEquals(RegisterScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userCenterLoggedInShowsNameAvatarAndPointsFromTheUserService() throws Exception {
		User user = login("zhou@example.com", "小周");
		// point is zeroed on the local user, so seeing 10 points shows the screen took the value
		// from the service rather than the session copy.
		user.point = 0;
		UserCenterScreen screen = start(UserCenterScreen.class, new Intent());
		View root = screen.getWindow().getDecorView();
		waitUntil(() -> "10积分".equals(text(root, R.id.user_point)));
		assertEquals("小周", text(root, R.id.user_name));
		ImageView avatar = (ImageView) screen.findViewById(R.id.user_avatar);
		// The avatar's tag holds the URL it is loaded from. The test then waits for a bitmap 64
		// pixels wide to appear.
		assertEquals("http://wap.videoportal.example/img/teal.png", avatar.getTag());
		waitUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void userCenterSaysSoWhenTheServiceNoLongerKnowsTheToken() throws Exception {
		// A token the stub never issued is encrypted the same way the session stores tokens, so
		// the screen sends a well-formed but unknown token and must report the expired login.
		login("wu@example.com", "小吴").setToken(CipherUtils.encrypt("YOUR_CIPHER_KEY", "forgotten"));
		start(UserCenterScreen.class, new Intent());
		waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void userCenterPlatformRowsBindAndUnbind() throws Exception {
		UserCenterScreen screen = start(UserCenterScreen.class, new Intent());
		View root = screen.getWindow().getDecorView();
		assertEquals("未绑定", text(root, R.id.user_center_qzone_status));
		// Tapping the status of an unbound QZone row binds it, and its description then shows the
		// nickname from the platform's database. Tapping the icon afterwards unbinds it, hides the
		// description and invalidates the platform, while Renren stays unbound throughout.
		click(screen, R.id.user_center_qzone_status);
		waitUntil(() -> "已绑定".equals(text(root, R.id.user_center_qzone_status)));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(platform(QZone.NAME).getDb().get("nickname"), text(root, R.id.user_center_qzone_desc));
		assertEquals("未绑定", text(root, R.id.user_center_renren_status));
		click(screen, R.id.user_center_qzone_icon);
		assertEquals("未绑定", text(root, R.id.user_center_qzone_status));
		assertEquals(View.GONE, screen.findViewById(R.id.user_center_qzone_desc).getVisibility());
		assertTrue(!platform(QZone.NAME).isValid());
	}

	/** A bound platform whose nickname is not stored: its row asks for the profile, which is no bind. */
	@Test
	public void aProfileLookupIsNoBind() throws Exception {
		// Sina is authorised and both screens are opened while its nickname is still stored. The
		// nickname is removed afterwards, so only the explicit refreshes see it missing.
		platform(SinaWeibo.NAME).authorize();
		waitUntil(() -> platform(SinaWeibo.NAME).isValid());
		UserCenterScreen center = start(UserCenterScreen.class, new Intent());
		AccountScreen accounts = start(AccountScreen.class, new Intent());
		platform(SinaWeibo.NAME).getDb().put("nickname", null);
		int toasts = ShadowToast.shownToastCount();
		ShadowLog.clear();
		for (Runnable refresh : new Runnable[] { center::refreshPlatformViews, accounts::refreshAccounts }) {
			refresh.run();
			// a bounded run: were the lookup taken for a bind, each would start the next
			for (int i = 0; i < 10; i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			// No new toast and an idle looper after the bounded run show that the lookup ended
			// without being treated as a bind. Each row then falls back to the platform name.
			assertEquals(toasts, ShadowToast.shownToastCount());
			assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		}
		assertEquals(SinaWeibo.NAME, text(center.getWindow().getDecorView(), R.id.user_center_sina_weibo_desc));
		assertEquals(SinaWeibo.NAME, text(accounts.getWindow().getDecorView(), R.id.sina_name));
		// The follow log line, which a Sina bind produces, must not appear either.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.startsWith("auth status follow")));
	}

	// ---- AccountScreen ----

	@Test
	public void accountScreenShowsBindingsAuthorisesFollowsAfterSinaAndUnbinds() throws Exception {
		// Tencent is bound before the screen opens, so its row starts in the unbind state with the
		// nickname shown.
		platform(TencentWeibo.NAME).authorize();
		waitUntil(() -> platform(TencentWeibo.NAME).isValid());
		AccountScreen screen = start(AccountScreen.class, new Intent());
		View root = screen.getWindow().getDecorView();
		assertEquals("解除绑定", text(root, R.id.tx));
		assertEquals(platform(TencentWeibo.NAME).getDb().get("nickname"), text(root, R.id.tx_name));
		assertEquals("绑定", text(root, R.id.sina));
		assertEquals(View.GONE, screen.findViewById(R.id.sina_name).getVisibility());
		ShadowLog.clear();
		click(screen, R.id.sina);
		waitUntil(() -> "解除绑定".equals(text(root, R.id.sina)));
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		assertTrue(text(root, R.id.sina_name).startsWith("SinaWeibo_"));
		// Binding Sina also sends a follow request, which the test can observe only through this
		// log line.
		waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("auth status follow user success = true")));
		// A second tap unbinds at once, without any wait.
		click(screen, R.id.sina);
		assertEquals("绑定", text(root, R.id.sina));
		assertEquals(View.GONE, screen.findViewById(R.id.sina_name).getVisibility());
	}

	// ---- ShareScreen ----

	static ShareScreen share(String weiboName) throws Exception {
		ShareScreen screen = start(ShareScreen.class, new Intent().putExtra("weiboName", weiboName));
		// The screen sets DataManager's share configuration asynchronously, and its arrival marks
		// the screen as ready.
		waitUntil(() -> DataManager.getInstance().mShareConfig != null);
		return screen;
	}

	@Test
	public void shareTextComesFromTheShareConfiguration() throws Exception {
		ShareScreen screen = share(SinaWeibo.NAME);
		// The default text comes from the configuration, and the weiboName extra pre-ticks that
		// platform's box. The counter shows the text's length.
		assertEquals("我在用视频客户端看精彩视频，一起来看吧！", screen.contentInput.getText().toString());
		assertEquals("http://m.videosite.example/", DataManager.getInstance().mShareConfig.shareUrl);
		assertTrue(((CheckBox) screen.findViewById(R.id.screen_share_checkbox_sina)).isChecked());
		assertEquals(String.valueOf(screen.contentInput.length()), text(screen.getWindow().getDecorView(), R.id.share_input_count));
	}

	@Test
	public void tickingAuthorisesThenSharingPostsTheEditedTextToTheTickedPlatforms() throws Exception {
		ShareScreen screen = share(null);
		// Ticking an unbound platform authorises it. Only the ticked platforms receive the post,
		// and it carries the text edited afterwards, not the default.
		click(screen, R.id.screen_share_checkbox_tencent);
		click(screen, R.id.screen_share_checkbox_sina);
		waitUntil(() -> platform(TencentWeibo.NAME).isValid() && platform(SinaWeibo.NAME).isValid());
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		screen.contentInput.setText("一起看 城市夜行");
		click(screen, R.id.screen_share_share);
		waitUntil(() -> platform(SinaWeibo.NAME).getShared().size() == 1 && platform(TencentWeibo.NAME).getShared().size() == 1);
		assertEquals("一起看 城市夜行", platform(TencentWeibo.NAME).getShared().get(0).get("text"));
		assertEquals("一起看 城市夜行", platform(SinaWeibo.NAME).getShared().get(0).get("text"));
		assertTrue(platform(QZone.NAME).getShared().isEmpty());
		waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog must be closed once sharing has ended.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sharingToQZoneAndRenrenSendsTheCurrentVideosTitleAndPicture() throws Exception {
		// The current video in DataManager supplies the comment and image URL sent to QZone and
		// Renren, apart from the typed text.
		Video current = new Video();
		current.title = "星际迷航记";
		current.picurl = "http://int.m.videosite.example/img/purple.png";
		DataManager.getInstance().mCurrentVideo = current;
		ShareScreen screen = share(null);
		click(screen, R.id.screen_share_checkbox_qzone);
		click(screen, R.id.screen_share_checkbox_renren);
		waitUntil(() -> platform(QZone.NAME).isValid() && platform(Renren.NAME).isValid());
		screen.contentInput.setText("一起看 星际迷航记");
		click(screen, R.id.screen_share_share);
		waitUntil(() -> platform(QZone.NAME).getShared().size() == 1 && platform(Renren.NAME).getShared().size() == 1);
		for (String name : new String[] { QZone.NAME, Renren.NAME }) {
			HashMap<String, Object> sent = platform(name).getShared().get(0);
			assertEquals("一起看 星际迷航记", sent.get("text"));
			assertEquals("星际迷航记", sent.get("comment"));
			assertEquals("http://int.m.videosite.example/img/purple.png", sent.get("imageUrl"));
		}
	}

	@Test
	public void sharingWithNothingTickedAsksForAPlatformAndAnUnauthorisedOneFails() throws Exception {
		ShareScreen screen = share(null);
		// With nothing ticked, the share is refused before any dialog appears.
		click(screen, R.id.screen_share_share);
		assertEquals("请选择分享平台", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// Renren is unticked and Sina is ticked with setChecked instead of a tap. Sina stays
		// unauthorised, so the share fails and nothing is recorded for it.
		screen = share(Renren.NAME);
		((CheckBox) screen.findViewById(R.id.screen_share_checkbox_renren)).setChecked(false);
		((CheckBox) screen.findViewById(R.id.screen_share_checkbox_sina)).setChecked(true);
		click(screen, R.id.screen_share_share);
		waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertTrue(platform(SinaWeibo.NAME).getShared().isEmpty());
	}

	// ---- the session ----

	@Test
	public void sessionSurvivesARestartWithTheTokenKeptEncrypted() throws Exception {
		User user = login("restart@example.com", "重启");
		String token = SessionManager2.getInstance().getToken();
		// The row with loginStatus 1 in user.db holds the same token as getToken, which differs
		// from getRealToken, so only the encrypted form is on disk.
		Cursor saved = RuntimeEnvironment.getApplication().openOrCreateDatabase("user.db", 0, null)
				.rawQuery("SELECT token FROM user WHERE loginStatus = 1", null);
		assertTrue(saved.moveToFirst());
		assertEquals(token, saved.getString(0));
		assertTrue(!token.equals(user.getRealToken()));
		saved.close();
		// After a restart, initSession rebuilds the user from that row with the same id, name and
		// decrypted token.
		restart();
		SessionManager2.getInstance().initSession();
		assertTrue(SessionManager2.getInstance().isLoggedIn());
		User back = SessionManager2.getInstance().getUser();
		assertEquals(user.id, back.id);
		assertEquals("重启", back.name);
		assertEquals(user.getRealToken(), back.getRealToken());
		assertEquals(token, SessionManager2.getInstance().getToken());
		Result<User> info = new Result<User>();
		SessionManager2.getInstance().refreshUserInfo(info);
		// The restored token must still be accepted by the stub: refreshing returns a user equal
		// to the one read back.
		assertEquals(back, info.await());
	}

	@Test
	public void noSavedSessionMeansLoggedOut() throws Exception {
		// With no saved row, initSession leaves the manager logged out with a null token.
		SessionManager2.getInstance().initSession();
		assertTrue(!SessionManager2.getInstance().isLoggedIn());
		assertNull(SessionManager2.getInstance().getToken());
	}
}
