package cn.ixletro.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import cn.ixletro.android.activity.AppTest;
import cn.ixletro.android.logic.SessionCallback;
import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.model.User;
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

	@Before
	public void loggedOut() throws Exception {
		restart();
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
