/*
 * Sends statistics hits by requesting URLs on a background thread pool and discarding the
 * responses. init must run before stat. shutdown interrupts the pool and clears it, so stat needs
 * another init after that.
 */
package cn.ixletro.android.helper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StatHelper {

	private ThreadPoolExecutor tpe = null;

	public StatHelper() {
		super();
	}

	public void init() {
		// Four core threads and a 150-slot queue; a fifth and sixth thread start only when the
		// queue is full, and idle extra threads end after 6 seconds. With 6 busy and 150 queued,
		// submit throws RejectedExecutionException.
		tpe = new ThreadPoolExecutor(4, 6, 6, TimeUnit.SECONDS, 
				new ArrayBlockingQueue<Runnable>(150));

	}

	public void shutdown() {
		if (tpe != null) {
			tpe.shutdownNow();
		}
		tpe = null;
	}
	
	
	public void stat(String url,boolean addmobileno){
		if (addmobileno) {
			// The id is read from the shared ServerStub when the URL is built, not when it is
			// sent.
			url += "&mobileno="
					+ HelperFactory.getInstance().getServerStub().UserID;
		}
		UrlStatWorker usw = new UrlStatWorker(url);
		// The returned Future is dropped, so errors thrown by call are not reported anywhere.
		tpe.submit(usw);
	}

	
	public class UrlStatWorker implements Callable<Object> {
		private String url = null;

		public UrlStatWorker(String url) {
			super();
			this.url = url;
		}

		@Override
		public Object call() throws Exception {
			HttpURLConnection conn = ServerStub.getURLConnection(url);
			conn.setReadTimeout(3000);
			try {
				// On a 200 status the body stream is opened and closed unread.
				if (conn.getResponseCode() == 200) {
					InputStream in = conn.getInputStream();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			return null;
		}
	}
}
