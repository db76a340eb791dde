package cn.ixletro.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.ixletro.android.helper.HelperFactory;
import stubs.PortalServer;

/**
 * Base of the app's tests: the server stand-in runs in-process and every HttpURLConnection of
 * the app reaches it as the JVM's HTTP proxy, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static PortalServer portal;

	@BeforeClass
	public static void startPortal() {
		if (portal == null) {
			portal = new PortalServer(PortalServer.DEFAULT_DATA);
			int port = portal.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	@After
	public void resetFactory() {
		PortalServer.paid = false;
		PortalServer.mediaPieceMillis = 0;
		HelperFactory f = HelperFactory.getInstance();
		if (f != null) {
			f.stopall();
		}
	}

	/** Runs the main looper until the condition holds, while the app's worker threads go on. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok;
			try {
				ok = condition.call();
			} catch (RuntimeException e) {
				ok = false;
			}
			if (ok != null && ok) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Until closed, every request of the app is answered 404, as when its servers fail. */
	protected static AutoCloseable serversDown() throws IOException {
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
		return () -> {
			System.setProperty("http.proxyPort", port);
			down.stop(0);
		};
	}

	protected static <A extends Activity> A launch(Class<A> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen that the activity last asked for, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A follow(Activity from, Class<A> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + next);
		}
		return launch(cls, next);
	}

	/** Starts the app as a user does, and waits for the home page's list. */
	protected static cn.ixletro.android.activity.browse.FirstView startApp() throws Exception {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		final cn.ixletro.android.activity.browse.FirstView first = follow(root,
				cn.ixletro.android.activity.browse.FirstView.class);
		waitUntil(() -> first.getListAdapter() != null && first.getListAdapter().getCount() > 0);
		return first;
	}

	protected static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}
}
