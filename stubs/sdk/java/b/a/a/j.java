/*
 * Stand-in for the obfuscated HTTP library the other version names (b.a.a.j, not to be had): a file
 * download over HttpURLConnection (so the JVM proxy setting applies) into a target path, resuming a
 * partial file with a Range request, with progress and the result on the main thread.
 */
package b.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class j {

	/** Told on the main thread: progress in percent (0-100), then success or failure. */
	public interface Listener {
		void onProgress(int percent);

		void onSuccess(File file);

		void onFailure(Throwable e);
	}

	public void a(final String url, final String target, final boolean resume, final Listener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final File file = new File(target);
				Throwable error = null;
				try {
					long have = resume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					if (code == 416) {
						// the file is already whole
						conn.disconnect();
					} else if (code / 100 != 2) {
						throw new java.io.IOException("HTTP " + code);
					} else {
						boolean append = code == 206 && have > 0;
						if (!append) {
							have = 0;
						}
						long total = conn.getContentLength() < 0 ? -1 : have + conn.getContentLength();
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(file, append);
						byte[] buf = new byte[8192];
						int n;
						int lastPercent = -1;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							have += n;
							final int percent = total > 0 ? (int) (have * 100 / total) : 0;
							if (percent != lastPercent) {
								lastPercent = percent;
								mainHandler.post(new Runnable() {
									public void run() {
										listener.onProgress(percent);
									}
								});
							}
						}
						out.close();
						in.close();
						conn.disconnect();
					}
				} catch (Throwable e) {
					error = e;
				}
				final Throwable cause = error;
				mainHandler.post(new Runnable() {
					public void run() {
						if (cause == null) {
							listener.onSuccess(file);
						} else {
							listener.onFailure(cause);
						}
					}
				});
			}
		}.start();
	}
}
