package cn.ixletro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.ixletro.android.R;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.logic.SessionCallback;
import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.model.User;
import cn.ixletro.android.model.Video;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.renren.Renren;
import stubs.OtherPortal;

/** The other version's accounts: registering, the user centre, bound platforms and sharing. */
public class AccountsTest extends AppTest {

	/** Collects what a SessionManager2 request ends with. */
	static class Result<T> implements SessionCallback<T> {
		final List<Object> got = new ArrayList<Object>();

		public void onSuccess(T result) {
			got.add(result);
		}

		public void onFailure(String message) {
			got.add("failed: " + message);
		}

		Object await() throws Exception {
			waitUntil(() -> !got.isEmpty());
			return got.get(0);
		}
	}

	/** A new process: no session in memory until initSession reads it back. */
	static void restart() throws Exception {
		Field f = SessionManager2.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Registers and signs in an account through SessionManager2, as RegisterScreen does. */
	static User login(String email, String name) throws Exception {
		Result<Bitmap> captcha = new Result<Bitmap>();
		SessionManager2.getInstance().requestCaptcha(captcha);
		assertTrue(captcha.await() instanceof Bitmap);
		User form = new User();
		form.email = email;
		form.name = name;
		form.pwd = "secret1";
		Result<User> reg = new Result<User>();
		SessionManager2.getInstance().register(null, form, null, OtherPortal.lastCaptchaCode, reg);
		return (User) reg.await();
	}

	static <A extends Activity> A start(Class<A> screen, Intent intent) {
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

	/** Each platform unbound, no session, no share configuration: a fresh install. */
	@Before
	public void freshInstall() throws Exception {
		restart();
		for (String name : new String[] { SinaWeibo.NAME, TencentWeibo.NAME, QZone.NAME, Renren.NAME }) {
			platform(name).removeAccount();
			platform(name).getShared().clear();
		}
		DataManager.getInstance().mShareConfig = null;
	}

	// ---- RegisterScreen ----

	static RegisterScreen registerForm(String email, String name, String password, String confirm) throws Exception {
		RegisterScreen screen = start(RegisterScreen.class, new Intent());
		waitUntil(() -> screen.captchaImage.getDrawable() != null);
		type(screen, R.id.screen_register_input_email, email);
		type(screen, R.id.screen_register_input_nickname, name);
		type(screen, R.id.screen_register_input_password, password);
		type(screen, R.id.screen_register_input_password2, confirm);
		type(screen, R.id.screen_register_input_code, OtherPortal.lastCaptchaCode);
		return screen;
	}

	@Test
	public void registerScreenShowsTheCaptchaAndRegistersTheForm() throws Exception {
		RegisterScreen screen = registerForm("li@example.com", "小李", "secret1", "secret1");
		assertTrue(screen.captchaImage.getDrawable() instanceof BitmapDrawable);
		click(screen, R.id.screen_register_register);
		waitUntil(() -> screen.isFinishing());
		assertEquals("注册成功，欢迎小李", ShadowToast.getTextOfLatestToast());
		User user = SessionManager2.getInstance().getUser();
		assertEquals("li@example.com", user.email);
		Result<User> info = new Result<User>();
		SessionManager2.getInstance().refreshUserInfo(info);
		assertEquals("小李", ((User) info.await()).name);
	}

	@Test
	public void eachCheckOfTheFormShowsItsOwnMessageOnceAndSendsNothing() throws Exception {
		String[][] cases = { { "", "小王", "secret1", "secret1", "请输入邮箱地址!" },
				{ "wang@", "小王", "secret1", "secret1", "邮箱格式不对!" },
				{ "wang@example.com", "王", "secret1", "secret1", "昵称不能少于2位!" },
				{ "wang@example.com", "小王", "12345", "12345", "密码不能少于6位!" },
				{ "wang@example.com", "小王", "secret1", "secret2", "密码输入不一致!" } };
		for (String[] c : cases) {
			RegisterScreen screen = registerForm(c[0], c[1], c[2], c[3]);
			int before = ShadowToast.shownToastCount();
			click(screen, R.id.screen_register_register);
			waitUntil(() -> ShadowToast.shownToastCount() > before);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			assertEquals(before + 1, ShadowToast.shownToastCount());
		}
		RegisterScreen screen = registerForm("wang@example.com", "小王", "secret1", "secret1");
		((CheckBox) screen.findViewById(R.id.screen_register_agree)).setChecked(false);
		click(screen, R.id.screen_register_register);
		assertEquals("请确认接受注册协议!", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.screen_register_input_code, " ");
		click(screen, R.id.screen_register_register);
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		assertTrue(!SessionManager2.getInstance().isLoggedIn());
	}

	@Test
	public void aRefusedRegistrationSaysWhyAndShowsANewCaptcha() throws Exception {
		login("taken@example.com", "先来");
		restart();
		RegisterScreen screen = registerForm("zhao@example.com", "小赵", "secret1", "secret1");
		type(screen, R.id.screen_register_input_code, "x" + OtherPortal.lastCaptchaCode);
		Object shown = screen.captchaImage.getDrawable();
		click(screen, R.id.screen_register_register);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> screen.captchaImage.getDrawable() != shown);
		type(screen, R.id.screen_register_input_email, "taken@example.com");
		type(screen, R.id.screen_register_input_code, OtherPortal.lastCaptchaCode);
		click(screen, R.id.screen_register_register);
		waitUntil(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!screen.isFinishing());
		assertTrue(!SessionManager2.getInstance().isLoggedIn());
	}

	@Test
	public void theAgreementOpensInTheBrowser() throws Exception {
		RegisterScreen screen = start(RegisterScreen.class, new Intent());
		for (int id : new int[] { R.id.screen_register_register_agreement, R.id.screen_register_agreement_link }) {
			click(screen, id);
			Intent browse = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			assertEquals("http://www.videosite.example/loginregister/index.html#1_4", browse.getDataString());
		}
	}

	@Test
	public void sessionSurvivesARestartWithTheTokenKeptEncrypted() throws Exception {
		User user = login("restart@example.com", "重启");
		String token = SessionManager2.getInstance().getToken();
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
		assertEquals(back, info.await());
	}

	@Test
	public void noSavedSessionMeansLoggedOut() throws Exception {
		SessionManager2.getInstance().initSession();
		assertTrue(!SessionManager2.getInstance().isLoggedIn());
		assertNull(SessionManager2.getInstance().getToken());
	}
}
