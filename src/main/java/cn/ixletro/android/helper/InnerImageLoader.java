/*
 * Loads images from URLs on a fixed pool of background threads and hands each result back to the
 * thread that asked for it. A call to loadBitmap or loadDrawable returns the default image at once
 * and queues a request in a shared priority queue. A UrlGet worker then downloads the bytes with
 * loadByteFromUrl, caches them under the URL as soft references, applies postProcess and posts the
 * bitmap to the request's Handler, which calls the caller's ImageCallback. Requests wait in the
 * queue until init has started the workers, and close interrupts the workers and drops pending
 * requests. Each loader registers itself under its Context and records the bitmaps it decodes, so
 * release can recycle them together.
 */
package cn.ixletro.android.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import cn.ixletro.android.helper.Constants.POSTEFFECT;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;


public class InnerImageLoader {
	/**
	 * The Handler ignores messages whose what field differs from this code.
	 */
	private static int AsyncImageLoader_MESSAGE = 1234567;
	/**
	 * Holds raw downloaded bytes rather than decoded bitmaps, keyed by URL and shared by every
	 * loader, so the garbage collector can reclaim them under memory pressure.
	 */
	private static ConcurrentHashMap<String, SoftReference<byte[]>> imageCache = new ConcurrentHashMap<String, SoftReference<byte[]>>();
	/**
	 * Ordered by ImageUrlStruct.compareTo, so the lowest priority number is taken first; 1024 is
	 * only the initial capacity, and offer never blocks.
	 */
	private static PriorityBlockingQueue<ImageUrlStruct> loadingqueue = new PriorityBlockingQueue<ImageUrlStruct>(1024);
	private static final int CORETHREAD = 6;
	/**
	 * Filled by the constructor, so each new loader replaces any earlier one for the same Context.
	 */
	private static HashMap<Context, InnerImageLoader> allLoader = new HashMap<Context, InnerImageLoader>();
	private ArrayList<Bitmap> tracker = new ArrayList<Bitmap>();
	private static ArrayList<Thread> workers = new ArrayList<Thread>();
	private Context ctx;
	/**
	 * Compared by reference (==) in the cache checks; a cached reference to this array makes a
	 * request wait for the bytes instead of downloading them.
	 */
	private static byte[] blank = new byte[0];

	/**
	 * Returning false removes the cached bytes for the URL, so the next request downloads it
	 * again.
	 */
	public interface ImageCallback {
		boolean imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public InnerImageLoader(Context ctx) {
		this.ctx = ctx;
		allLoader.put(ctx, this);
	}

	/**
	 * isLoading makes a worker wait for cached bytes instead of downloading; a lower priority
	 * number is served sooner, starting at 5 and decreasing on each failure.
	 */
	private class ImageUrlStruct implements Comparable<ImageUrlStruct> {
		boolean isLoading = false;
		Handler handler;
		int priority = 5;
		POSTEFFECT effect;
		String imageUrl;

		@Override
		public int compareTo(ImageUrlStruct another) {
			// Priorities stay between 0 and 5, so the subtraction cannot overflow.
			return this.priority - another.priority;
		}

	}

	/**
	 * loadBitmap returns the default bitmap passed in, so the comparison below yields
	 * defaultDrawable, and the real image arrives later through the callback.
	 */
	public static Drawable loadDrawable(Context ctx, final POSTEFFECT effect,
			final String imageUrl, final ImageCallback callback,
			Drawable defaultDrawable) {
		InnerImageLoader loader = allLoader.get(ctx);
		if (loader == null) {
			loader = new InnerImageLoader(ctx);
		}
		Bitmap b = loader.loadBitmap(effect, imageUrl, callback,
				Constants.defaultbitmap);
		if (b == Constants.defaultbitmap) {
			return defaultDrawable;
		} else {
			return new BitmapDrawable(ctx.getResources(), b);
		}
	}

	/**
	 * The Handler is created on the calling thread, which therefore needs a Looper (for example
	 * the UI thread); the callback runs there. A null URL queues nothing and just returns def.
	 */
	public Bitmap loadBitmap(final POSTEFFECT effect, final String imageUrl,
			final ImageCallback callback, Bitmap def) {
		if (imageUrl != null) {
			final ImageUrlStruct s = new ImageUrlStruct();
			SoftReference<byte[]> sf = imageCache.get(imageUrl);
			// A cache hit decodes and tracks a bitmap here, but the request is still queued below.
			if (sf != null && sf.get() != null && sf.get() != blank) {
				Bitmap b = BitmapFactory.decodeByteArray(sf.get(), 0,
						sf.get().length);
				tracker.add(b);
			} else if (sf != null && sf.get() == blank) {
				s.isLoading = true;
			}
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == AsyncImageLoader_MESSAGE) {
						// Tracking the delivered bitmap lets release recycle it with this loader's
						// other bitmaps.
						tracker.add((Bitmap) msg.obj);
						BitmapDrawable bd = new BitmapDrawable(
								ctx.getResources(), (Bitmap) msg.obj);
						if (!callback.imageLoaded(bd, imageUrl)) {
							imageCache.remove(imageUrl);
						}
					}
				}
			};
			s.handler = handler;
			s.effect = effect;
			s.imageUrl = imageUrl;
			loadingqueue.offer(s);
		}
		return def;
	}

	/**
	 * When an effect produces a new bitmap, the original is recycled, so callers must use only the
	 * returned one; other effects return the same object.
	 */
	public static Bitmap postProcess(Bitmap original, POSTEFFECT effect) {
		Bitmap bitmap;
		if (effect == POSTEFFECT.BORDERED) {
			// The border is one pixel on each side, so a 100x80 image becomes 102x82.
			bitmap = getBorderedBitmap(original, 1);
		} else if (effect == POSTEFFECT.ROUNDCORNERED) {
			bitmap = getRoundedCornerBitmap(original);
		} else if (effect == POSTEFFECT.BORDERED_ROUNDCORNERED) {
			bitmap = getRoundedCornerBitmap(original, 1);
		} else {
			return original;
		}
		original.recycle();
		original = bitmap;
		return original;

	}

	/**
	 * Makes up to 10 attempts and returns null if none completes. It stops early when the thread
	 * is interrupted, the network is flagged as slow, or no connection can be opened. Socket
	 * timeouts and socket errors go straight to the next attempt; other exceptions are printed and
	 * then also retried.
	 */
	public static byte[] loadByteFromUrl(String imageUrl)
			throws InterruptedException {
		byte[] all = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		int retry = 0;
		// each retry allows a longer read timeout
		while (retry < 10) {
			retry++;
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
			if (ServerStub.isNetworkSpeedDown()) {
				break;
			}
			try {
				conn = ServerStub.getURLConnection(imageUrl);
				if (conn == null) {
					break;
				}
				// Attempt n waits up to n seconds per read: 1000 ms on the first attempt and 10000
				// ms on the tenth.
				conn.setReadTimeout(1000 * retry);
				in = conn.getInputStream();
				byte[] b = new byte[2048];
				// off stays 0 because each chunk is read into the start of b.
				int off = 0;
				int read = -1;
				ByteArrayOutputStream tmp = new ByteArrayOutputStream();
				while ((read = in.read(b)) != -1) {
					if (Thread.currentThread().isInterrupted()) {
						break;
					}
					tmp.write(b, off, read);
				}
				// Only a completed read leaves the loop with bytes. If every attempt fails, or the
				// read was interrupted, null is returned.
				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				all = tmp.toByteArray();
				break;
			} catch (SocketTimeoutException ex) {
				continue;
			} catch (SocketException ex) {
				continue;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every attempt, including the break paths, so each stream and connection
				// is closed before the next try.
				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return all;
	}

	/**
	 * An opaque rounded rectangle with an 8-pixel radius is drawn first. SRC_IN then keeps the
	 * image's pixels only where that shape is, so the corners become transparent. The output has
	 * the input's size, and the input is not recycled here.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 8;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Draws the rounded image inset by border pixels on a white rounded rectangle that is 2*border
	 * larger, leaving a white rim; the intermediate bitmap is recycled, the input is not.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int border) {
		Bitmap inter_bitmap = getRoundedCornerBitmap(bitmap);
		Bitmap output = Bitmap.createBitmap(
				inter_bitmap.getWidth() + border * 2,
				inter_bitmap.getHeight() + border * 2, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xffffffff;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 8;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		Rect src = new Rect(0, 0, inter_bitmap.getWidth(),
				inter_bitmap.getHeight());
		Rect dist = new Rect(border, border, inter_bitmap.getWidth() + border,
				inter_bitmap.getHeight() + border);
		canvas.drawBitmap(inter_bitmap, src, dist, paint);
		inter_bitmap.recycle();
		return output;
	}

	/**
	 * The image is drawn over a gray rectangle 2*border larger, so an opaque image shows a gray
	 * frame border pixels wide; the input is not recycled here.
	 */
	public static Bitmap getBorderedBitmap(Bitmap bitmap, int border) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + border * 2,
				bitmap.getHeight() + border * 2, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRect(rect, paint);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dist = new Rect(border, border, bitmap.getWidth() + border,
				bitmap.getHeight() + border);
		canvas.drawBitmap(bitmap, src, dist, paint);
		return output;
	}

	/**
	 * Worker loop run by each pooled thread; it exits when interrupted.
	 */
	private static class UrlGet implements Runnable {
		@Override
		public void run() {
			String tname = Thread.currentThread().getName();
			ImageUrlStruct s = null;
			while (!Thread.currentThread().isInterrupted()) {
				try {
					s = loadingqueue.take();
					if (s.isLoading) {
						// the bytes are being fetched elsewhere; wait until they are cached
						SoftReference<byte[]> softRef = imageCache
								.get(s.imageUrl);
						// The request is requeued with its priority unchanged after a one-second
						// pause, so it stays ahead of requests with higher numbers.
						if (softRef == null || softRef.get() == blank) {
							Thread.sleep(1000);
							loadingqueue.offer(s);
							continue;
						} else {
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									softRef.get(), 0, softRef.get().length);
							bitmap = postProcess(bitmap, s.effect);
							s.handler.sendMessage(s.handler
									.obtainMessage(AsyncImageLoader_MESSAGE,
											bitmap));
						}
					} else {
						// The thread name shows the URL only while downloading and is restored
						// afterwards.
						Thread.currentThread().setName("UrlGet-" + s.imageUrl);
						byte[] b = loadByteFromUrl(s.imageUrl);
						Thread.currentThread().setName(tname);
						if (b != null) {
							// The bytes are cached before decoding so that waiting requests for
							// the same URL can find them.
							imageCache.put(s.imageUrl, new SoftReference<byte[]>(
									b));
							Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0,
									b.length);
							bitmap = postProcess(bitmap, s.effect);
							// After close interrupts this worker, the finished bitmap is not
							// delivered.
							if (Thread.currentThread().isInterrupted()) {
								throw new InterruptedException();
							}
							s.handler.sendMessage(s.handler
									.obtainMessage(AsyncImageLoader_MESSAGE,
											bitmap));
						} else {
							// The failed download is requeued with a lower number, so it is
							// retried before other requests, until the number reaches 0.
							if (s.priority > 0) {
								s.priority--;
								loadingqueue.offer(s);
							}
						}
					}
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					// Any other failure requeues the current request at a lower number, until it
					// reaches 0.
					if (s != null && s.priority > 0) {
						s.priority--;
						loadingqueue.offer(s);
					}
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Recycles every bitmap this loader has tracked, including those wrapped in drawables already
	 * handed out, so callers must stop drawing them first.
	 */
	public void release() {
		Bitmap b;
		Iterator<Bitmap> iter = tracker.iterator();
		while (iter.hasNext()) {
			b = iter.next();
			if (b != null)
				b.recycle();
		}
		tracker.clear();
	}

	/**
	 * Workers stop at their next interrupt check or blocking call; requests still queued are
	 * dropped, and their callbacks never fire.
	 */
	public static void close() {
		Iterator<Thread> iter = workers.iterator();
		while (iter.hasNext()) {
			Thread t = iter.next();
			t.interrupt();
			iter.remove();
		}
		loadingqueue.clear();
	}

	/**
	 * Calling init again closes the old workers first, then starts CORETHREAD (6) new ones named
	 * ImageLoader-0 to ImageLoader-5.
	 */
	public static void init() {
		if (!workers.isEmpty()) {
			close();
		}
		for (int i = 0; i < CORETHREAD; i++) {
			Thread t = new Thread(new UrlGet());
			t.setName("ImageLoader-" + i);
			t.start();
			workers.add(t);
		}
	}

	/**
	 * Returns null when no loader is registered for ctx; otherwise the bitmap is tracked, so that
	 * loader's release recycles it.
	 */
	public static Bitmap decodeByteArray(Context ctx, byte[] data, int offset,
			int length) {
		InnerImageLoader ctxloader = InnerImageLoader.allLoader.get(ctx);
		if (ctxloader == null) {
			return null;
		} else {
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
			ctxloader.tracker.add(b);
			return b;
		}
	}

	public static Bitmap decodeStream(Context ctx, InputStream is) {
		InnerImageLoader ctxloader = InnerImageLoader.allLoader.get(ctx);
		if (ctxloader == null) {
			return null;
		} else {
			Bitmap b = BitmapFactory.decodeStream(is);
			ctxloader.tracker.add(b);
			return b;
		}
	}

	public static Bitmap decodeResource(Context ctx, Resources res, int id) {
		InnerImageLoader ctxloader = InnerImageLoader.allLoader.get(ctx);
		if (ctxloader == null) {
			return null;
		} else {
			Bitmap b = BitmapFactory.decodeResource(res, id);
			ctxloader.tracker.add(b);
			return b;
		}
	}
}
