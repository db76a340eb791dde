/*
 * Loads images from URLs in the background and hands them back through callbacks. A request is
 * cached by URL, with a placeholder while it is in flight, and queued by priority. Worker tasks
 * started by init download it with retries, apply the requested border or corner effect, cache it,
 * and post it to a Handler that runs the callback on the requesting thread. Bitmaps made through
 * the decode methods get a reference count and are listed under a Context, so clearContext can
 * recycle a screen's bitmaps and shutdown can recycle them all.
 */
package cn.ixletro.android.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {
	
	/**
	 * The message code that tells the Handler in loadDrawable a loaded drawable has arrived.
	 */
	private static int AsyncImageLoader_MESSAGE=1234567;
	
	/**
	 * Soft references let the collector reclaim cached images under memory pressure; the
	 * placeholder Constants.defaultjoy marks a URL whose download is queued or running.
	 */
	private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	
	/**
	 * 1024 is only the initial capacity; a PriorityBlockingQueue grows without bound, so offer
	 * never blocks or fails.
	 */
	private PriorityBlockingQueue<ImageUrlStruct> loadingqueue=new PriorityBlockingQueue<ImageUrlStruct>(1024);
	
	// 每个Bitmap的引用计数
	private ConcurrentHashMap<Bitmap,Integer> refCounts=new ConcurrentHashMap<Bitmap,Integer>();
	
	/**
	 * Bitmaps decoded for each Context, so that clearContext can release them together.
	 */
	private ConcurrentHashMap<Context,ConcurrentLinkedQueue<Bitmap>> allocated=new ConcurrentHashMap<Context, ConcurrentLinkedQueue<Bitmap>>();
	
	/**
	 * Each UrlGet loops until interrupted and keeps its thread. The task queue of 150 never fills,
	 * so no threads beyond the 4 core threads are created, and at most 4 workers run while the
	 * rest of the 12 tasks wait.
	 */
	private ThreadPoolExecutor threadPoolExecutor=new ThreadPoolExecutor(4,6,6,TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(150));
	
	public AsyncImageLoader() {
	}

	public interface ImageCallback {
		public boolean imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	/**
	 * One queued request. The queue hands out the lowest priority value first, and isLoading means
	 * another request for the same URL is already downloading.
	 */
	private class ImageUrlStruct implements Comparable<ImageUrlStruct>{
		String imageUrl;
		int priority=5;
		Constants.POSTEFFECT effect;
		Handler handler;
		Context ctx;
		boolean isLoading=false;
		
		@Override
		public int compareTo(ImageUrlStruct another) {
			return priority-another.priority;
		}
		
	}
	
	/**
	 * Returns a live cached image at once, or null after queueing a request whose result reaches
	 * callback. A null URL returns the placeholder and queues nothing. Every non-null call that
	 * misses the cache queues a request, and one for a URL already in flight only waits for that
	 * download.
	 */
	public Drawable loadDrawable(final Context ctx,final Constants.POSTEFFECT effect,final String imageUrl,final ImageCallback callback) {
		
		if (imageUrl==null) { //如果为空 ，默认为主页面的图标
			return Constants.defaultjoy;
		}
		Drawable drawable = null;
		
		final ImageUrlStruct request=new ImageUrlStruct();
		//这里判断添加URL，由于返回SoftReference<Drawable>包含默认的和正版的图片，所以给个默认的joy.jpg
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get()==Constants.defaultjoy) {
				request.isLoading=true;
			}else {
				drawable = (BitmapDrawable) softReference.get();
				if (drawable!=null&&!((BitmapDrawable)drawable).getBitmap().isRecycled()) {
					return drawable; //如果里面是真实的图片就 直接返回图片 
				}else {
					// A collected or recycled cached image is replaced by the placeholder and
					// downloaded again as a fresh request.
					imageCache.put(imageUrl, new SoftReference<Drawable>(Constants.defaultjoy)); //被recycle了就 放回默认的图标
				}
			}
		}else { //如果里面不存在URL就 放类型属性到里面
			imageCache.put(imageUrl, new SoftReference<Drawable>(Constants.defaultjoy));
		}
		//这里内部类处理Handler
		final Handler handler = new Handler() {
			// Runs on the thread that called loadDrawable, since a Handler made with no Looper
			// argument binds to the current thread, which must therefore have a Looper. A callback
			// returning false drops the cache entry, so the next call downloads again.
			public void handleMessage(Message message) {
				if (message.what==AsyncImageLoader_MESSAGE) {
					if (!callback.imageLoaded((Drawable) message.obj, imageUrl)) {
						imageCache.remove(imageUrl);
					}
				}
			}
		};
		request.handler=handler;
		request.effect=effect;
		request.imageUrl=imageUrl;
		request.ctx=ctx;
		loadingqueue.offer(request);
		return null; // Return null to indicate that the image is currently being loaded
	}
	
	/**
	 * Returns null when every attempt fails or the thread was stopped before a download completed;
	 * the caller treats null as a failure and retries.
	 */
	public Drawable loadImageFromUrl(Context ctx,String imageUrl,Constants.POSTEFFECT effect) throws InterruptedException {
		Bitmap bitmap=null;
		InputStream in=null;
		HttpURLConnection conn = null;
		
		for (int i = 0; i < 10; i++) {
			
			 if (Thread.currentThread().isInterrupted()) break; 
			 if(ServerStub.isNetworkSpeedDown()) break; 
			
			try {
				conn = ServerStub.getURLConnection(imageUrl);
				
			    // The read timeout grows by a second each attempt, from 1000 ms to 10000 ms; a
			    // timeout is swallowed and simply retried.
			    conn.setReadTimeout((i + 1) * 1000);
			    
			    in=conn.getInputStream();
			    
			    byte[] b=new byte[2048];
			    ByteArrayOutputStream tmp=new ByteArrayOutputStream();
			    // Reads 2048-byte chunks into memory and stops early on interrupt. The bytes read
			    // so far are then decoded and the loop ends without retrying.
			    for (int c=0;(c=in.read(b))!=-1&&!Thread.currentThread().isInterrupted();) {
					tmp.write(b, 0, c);
				}
			    
			    byte[] all=tmp.toByteArray();
			    
			    bitmap = decodeByteArray(ctx,all, 0, all.length);
			    
			    break;
			} catch (InterruptedException e) {
				break;
			} catch (SocketTimeoutException e) { }
			catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		
		Drawable drawable = null;
		if (bitmap!=null) {
			//新建Bitmap并变换长度
			if (effect==Constants.POSTEFFECT.BORDERED) {
				bitmap=getBorderedBitmap(bitmap,1);
			}else if (effect==Constants.POSTEFFECT.ROUNDCORNERED) {
				bitmap=getRoundedCornerBitmap(bitmap);
			}else if (effect==Constants.POSTEFFECT.BORDERED_ROUNDCORNERED) {
				bitmap=getRoundedCornerBitmap(bitmap,1);
			}
			// An interrupt after decoding discards the result, so a stopped worker does not cache
			// or deliver it.
			if(Thread.currentThread().isInterrupted()){
				throw new InterruptedException();
			}
			drawable=new BitmapDrawable(HelperFactory.getInstance().getNav().getAccessibleContext()
					.getResources(),bitmap);
		}
		return drawable;
	}
	//CSS边框圆角
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// Returns a same-size ARGB_8888 copy whose corners are cut to an 8-pixel radius and left
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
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
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn; the rectangle's
		// colour only serves as the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	/**
	 * Makes the image larger by border on every side behind a white rounded frame: a 100x80 image
	 * with border 1 becomes 102x82, with the rounded image at (1,1) to (101,81).
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap,int border) {
		
		Bitmap roundedcornerBitmap=getRoundedCornerBitmap(bitmap);
		
		Bitmap output = Bitmap.createBitmap(roundedcornerBitmap.getWidth() + border*2, roundedcornerBitmap.getHeight() + border*2,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = Color.WHITE;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 8;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		Rect src=new Rect(0,0,roundedcornerBitmap.getWidth(),roundedcornerBitmap.getHeight());
		Rect dist=new Rect(border,border,roundedcornerBitmap.getWidth()+border,roundedcornerBitmap.getHeight()+border);
		canvas.drawBitmap(roundedcornerBitmap, src, dist, paint);
		return output;
	}
	
	
	/**
	 * Fills the whole enlarged output with dark grey and draws the image inset by border, leaving
	 * a grey frame of that width.
	 */
	public static Bitmap getBorderedBitmap(Bitmap bitmap,int border){
		
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth()+border*2,bitmap.getHeight()+border*2,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRect(rect,paint);
		Rect src=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		Rect dist=new Rect(border,border,bitmap.getWidth()+border,bitmap.getHeight()+border);
		canvas.drawBitmap(bitmap, src, dist, paint);
		return output;
	}
	
	public void shutdown(){
		// shutdownNow interrupts the workers, which leave their loops; afterwards the pool accepts
		// no new tasks, so this loader cannot start again.
		threadPoolExecutor.shutdownNow();
		
		imageCache.clear();
		
		// Every counted bitmap is recycled whatever its count, so drawables already handed out
		// become unusable.
		for (Iterator iter = refCounts.keySet().iterator(); iter.hasNext();) {
			 Bitmap b = (Bitmap) iter.next();
			 b.recycle();
		}
		refCounts.clear();
		allocated.clear();
	}
	
	
	public void init(){
		
		// Call once before requests are expected; queued requests are only served by the tasks
		// started here.
		threadPoolExecutor.prestartAllCoreThreads();
		
		//开始线程，消费loadingqueue直到清空；
		for (int i = 0; i < 12; i++) {
			threadPoolExecutor.submit(new UrlGet());
		}	
	}
	
	public Bitmap decodeByteArray (Context ctx,byte[] data, int offset, int length){
		Bitmap bitmap= BitmapFactory.decodeByteArray(data, 0, data.length);
		
		// A new bitmap starts with count 1. It is also listed under ctx unless ctx is null.
		// Data that is no image decodes to null, which is returned as it is.
		if (bitmap!=null) {
			refCounts.put(bitmap, 1);
			allocateBitmap(ctx, bitmap);
		}
		
		return bitmap;
	}
	/**
	 * A null ctx leaves the bitmap untracked, so clearContext never releases it.
	 */
	private void allocateBitmap(Context ctx,Bitmap bitmap) {
		if (ctx!=null) {
			ConcurrentLinkedQueue<Bitmap> queue=allocated.get(ctx);
			if (queue==null){
				queue=new ConcurrentLinkedQueue<Bitmap>();
				allocated.put(ctx, queue);
			}
			
			queue.add(bitmap);
		}
	}
	
	/**
	 * Removes the context's list before releasing its bitmaps, so later decodes for the same
	 * context start a new list.
	 */
	public void clearContext(Context ctx){
		if (ctx!=null) {
			ConcurrentLinkedQueue<Bitmap> queue=allocated.remove(ctx);
			clearBitmap(queue);
		}
	}
	
	/**
	 * True when no bitmap listed for ctx is recycled, and also when nothing is listed for it.
	 */
	public boolean checkIntegrity(Context ctx){
		ConcurrentLinkedQueue<Bitmap> bitmapQueue=allocated.get(ctx);
		if (bitmapQueue!=null) {
			for (Bitmap bitmap : bitmapQueue) {
				if (bitmap.isRecycled()) {
					return false;
				}
			}
			return true;
		}
		return true;
	}
	
	/**
	 * When b is not yet in the context's queue, appends it and raises its count by one, taking a
	 * missing count as 1, so the first call gives 2.
	 */
	private void checkRef(Context ctx,Bitmap b){
		ConcurrentLinkedQueue<Bitmap> q=allocated.get(ctx);
		if (q==null) {
			q=new ConcurrentLinkedQueue<Bitmap>();
		}
		if (!q.contains(b)) {
			q.add(b);
			Integer ref=refCounts.get(b);
			if (ref==null) {
				ref=1;
			}
			++ref;
			refCounts.put(b, ref);
		}
	}
	
	private void clearBitmap(ConcurrentLinkedQueue<Bitmap> queue){
		if (queue!=null) {
			Iterator<Bitmap> iterator=queue.iterator();
			while (iterator.hasNext()) {
				Bitmap bitmap = iterator.next();	
				Integer ref=refCounts.get(bitmap);
				if (ref != null) {
					--ref;
				}
				// Works on the count minus one: a bitmap decoded with count 1 gives 0 here and is
				// recycled and dropped; any other count leaves it in place.
				if (!bitmap.isRecycled() && ref != null && ref == 0) {
					bitmap.recycle();
					refCounts.remove(bitmap);
					iterator.remove();
				}		
			}
		}
	}
	
	public Bitmap decodeStream(Context ctx, InputStream is){
		Bitmap bitmap= BitmapFactory.decodeStream(is);
		
		if (bitmap!=null) {
			refCounts.put(bitmap, 1);
			allocateBitmap(ctx, bitmap);
		}
		
		return bitmap;
	}
	/**
	 * Same bookkeeping as decodeStream, for a resource id.
	 */
	public Bitmap decodeResource(Context ctx, Resources res, int id){
		Bitmap bitmap= BitmapFactory.decodeResource(res, id);
		
		refCounts.put(bitmap, 1);
		allocateBitmap(ctx, bitmap);
		
		return bitmap;
	}
	/**
	 * A worker that takes one request at a time and blocks while the queue is empty; an interrupt
	 * ends it.
	 */
	private class UrlGet implements Runnable{
		@Override
		public void run() {
			String tname=Thread.currentThread().getName();
			ImageUrlStruct s=null;
			while (!Thread.currentThread().isInterrupted()) {
				try {
					s=loadingqueue.take();
					// Waiting requests check the cache once a second and requeue themselves until
					// a real image appears. They then deliver it without downloading. They stop
					// waiting when the entry is dropped, as after a download that failed.
					if (s.isLoading) {
						SoftReference<Drawable> softRef=imageCache.get(s.imageUrl);
						if (softRef!=null&&softRef.get()==null) {
							// The image it waited for was collected, so it is downloaded afresh.
							s.isLoading=false;
							loadingqueue.offer(s);
						}else if (softRef!=null&&softRef.get()!=Constants.defaultjoy) { //直到是正版的图片，
							s.handler.sendMessage(s.handler.obtainMessage(AsyncImageLoader_MESSAGE, softRef.get()));
						}else if (softRef!=null) {
							// The sleep holds this worker for a second, so waiting requests reduce
							// the number of downloads running at the same time.
							Thread.sleep(1000);
							loadingqueue.offer(s);
						}
					}else {
						// The thread is renamed to the URL while downloading and renamed back
						// afterwards, but only on success or a null result.
						Thread.currentThread().setName("UrlGet-"+s.imageUrl);
						Drawable drawable=loadImageFromUrl(s.ctx, s.imageUrl, s.effect);
						Thread.currentThread().setName(tname);
						if (drawable!=null) {
							imageCache.put(s.imageUrl, new SoftReference<Drawable>(drawable));
							s.handler.sendMessage(s.handler.obtainMessage(AsyncImageLoader_MESSAGE, drawable));
						}else {
							if (s!=null) {
								// A failed request is requeued with its priority lowered by one,
								// so it is taken ahead of fresh priority-5 requests, until its
								// priority reaches 0. Then its placeholder is dropped, so that a
								// later request for the URL downloads it again.
								if (s.priority>0) {
									s.priority--;
									loadingqueue.offer(s);
								}else {
									imageCache.remove(s.imageUrl);
								}
							}
						}
					}
					
				}catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					// An exception gets the same priority-lowering retry as a failed download.
					if (s!=null&&s.priority>0) {
						s.priority--;
						loadingqueue.offer(s);
					}else if (s!=null) {
						imageCache.remove(s.imageUrl);
					}
					e.printStackTrace();
				}
			}
		}
	}
}
