/*
 * Runs a small HTTP server on the loopback interface that feeds a video player from a local buffer
 * file and from a remote URL. startup binds the socket and starts two StreamingHandler workers
 * that share the ServerSocket. prepareVideo(0) clears the buffer file and starts a
 * StreamingDownloadAssistant thread filling it, with a BufferProgress as its listener. Each
 * request's Range start picks the path: offsets inside the buffered bytes are served from the file
 * and then continued from the remote URL, and larger offsets are relayed straight from the remote
 * URL. Requests are only answered after setServe(true), and shutdown stops the workers and deletes
 * the buffer file.
 */
package cn.ixletro.android.activity.play;

import android.net.Uri;

import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;
import cn.ixletro.android.helper.download.OnDownloadNotification;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class LocalHttpStreaming {
	/**
	 * Outer download listener; BufferProgress forwards each download event to it, and shutdown
	 * clears it.
	 */
	private volatile OnDownloadNotification listener;
	private volatile long dy_offset = 0;
	private String url;
	private ServerSocket ss;
	/**
	 * While false, each worker accepts a connection and closes it in its finally block without
	 * sending a response; startup sets it back to false.
	 */
	private AtomicBoolean serve = new AtomicBoolean(false);
	/**
	 * Static, so each startup binds the current value and then raises it; with the initial value
	 * the first server uses 17575 and the next one 17576.
	 */
	public static int port = 17575;
	
	public void setListener(OnDownloadNotification listener){
		this.listener = listener;
	}
	
	public void setServe(boolean serving){
		this.serve.set(serving);
	}

	public StreamingDownloadAssistant assist = null;
	
	/**
	 * True only while an assistant exists and its status is the running value; prepareVideo sets
	 * that value, and the BufferProgress error and finish callbacks set it to stopped.
	 */
	public boolean isBuffering(){
		if(assist != null && assist.status.get() == "STATUS_RUNNING"){
			return true;
		}
		return false;
	}
	
	/**
	 * Closing a handler's socket and connection from this thread makes that handler's relay loops
	 * fail their open checks and return. Removing each entry keeps the list from growing across
	 * repeated startups.
	 */
	public void clearStaleThread(){
		Iterator<StreamingHandler> iter = handlers.iterator();
		while (iter.hasNext()) {
			StreamingHandler sh = iter.next();
			if (sh.conn != null) {
				try {
					sh.conn.close();
					sh.conn = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (sh.cs != null) {
				try {
					sh.cs.close();
					sh.cs = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			iter.remove();

		}
	}
	
	/**
	 * The interrupt from shutdownNow only ends an idle worker once accept returns, so the server
	 * socket is closed right after to unblock accept. The buffer file is deleted before the
	 * handlers' sockets are closed, and the assistant is cleaned up last.
	 */
	public void shutdown() {
		dy_offset = 0;
		if (tpe != null)
			tpe.shutdownNow();
		if (ss != null) {
			try {
				ss.close();
				ss = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(init_buffer != null)
			init_buffer.cleanup(true);
		init_buffer = null;

		clearStaleThread();
		if(assist != null)
			assist.cleanup();
		assist = null;
		listener = null;
	}


	/**
	 * Worker that serves one player connection at a time. startup submits two, so two connections
	 * can be handled at once.
	 */
	private class StreamingHandler implements Runnable {
		/**
		 * Volatile because clearStaleThread closes and clears these fields from another thread.
		 */
		private volatile DefaultHttpServerConnection conn;
		private volatile Socket cs;

		@Override
		public void run() {

			while (!Thread.currentThread().isInterrupted() && ss != null
					&& !ss.isClosed()) {

				try {
					cs = ss.accept();

					// A connection accepted while serving is off goes straight to the finally
					// block and is closed unanswered.
					if(serve.get() == false){
						continue;
					}

					conn = new DefaultHttpServerConnection();
					HttpParams params = new BasicHttpParams();
					conn.bind(cs, params);

					HttpRequest request = conn.receiveRequestHeader();
					Header[] allheaders = request.getAllHeaders();

					long offset = getOffset(allheaders);
					if (offset > 0) {
						System.out.println("offset:" + offset);
					}
					long bound = getBound(allheaders);
					// Example: with 300000 bytes buffered, a request for bytes=100000- is served
					// from the file, while bytes=500000- is relayed from the remote URL; an offset
					// of 0 always takes the file path, even with an empty buffer.
					if (init_buffer.getBufferSize() >= offset) {
						handlePlayRequest(init_buffer, offset, offset,bound, allheaders);
					} else {
						proxifyRequest(allheaders);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Every connection is closed after one request, whichever path served it or
					// failed.
					try {
						if (conn != null)
							conn.close();
						conn = null;
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						if (cs != null)
							cs.close();
						cs = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Starts the buffering download for offset 0 (for any other offset prepareVideo starts
		 * nothing), then answers the player with a bare 500.
		 */
		public void handleInitialAttempt(long offset) throws HttpException,
				IOException {

			prepareVideo(offset);
			failingRequest();
		}

		/**
		 * Sends only a status line with no body.
		 */
		public void failingRequest() throws HttpException, IOException {
			HttpResponse response = new BasicHttpResponse(
					HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR,
					"");
			conn.sendResponseHeader(response);
			conn.flush();
		}

		/**
		 * Range and Host are set by the callers for the remote request, so the player's own
		 * values, matched by exact header name, are not copied.
		 */
		private void setRequestHeaders(HttpURLConnection huc,
				Header[] allheaders) {
			for (int i = 0; i < allheaders.length; i++) {
				Header h = allheaders[i];
				if (h.getName().equals("Range") || h.getName().equals("Host")) {
					continue;
				}
				huc.addRequestProperty(h.getName(), h.getValue());
			}

		}

		/**
		 * getHeaderField returns the last value for a name, so a header that the remote sent
		 * several times is passed on once, with that last value.
		 */
		private void setResponseHeaders(BasicHttpResponse response,
				HttpURLConnection huc) {
			Map<String, List<String>> headers = huc.getHeaderFields();
			Iterator<Entry<String, List<String>>> iter = headers.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Entry<String, List<String>> entry = iter.next();
				// The status line comes under a null name, which no header may have.
				if (entry.getKey() != null)
					response.addHeader(entry.getKey(),
							huc.getHeaderField(entry.getKey()));
			}
		}
		
		public void proxifyRequest(Header[] allheaders) {
			HttpURLConnection huc = null;
	
			long next_pos = getOffset(allheaders);
			long bound = getBound(allheaders);
			
			// True until the remote's response headers have been sent to the player; later
			// attempts only append body bytes.
			boolean setheader = true;

			while (!Thread.currentThread().isInterrupted() && cs != null
					&& !cs.isClosed() && conn != null && conn.isOpen()) {

				try {
					huc = ServerStub.getURLConnection(url);
					huc.setReadTimeout(6000);
					setRequestHeaders(huc, allheaders);
					String host = Uri.parse(url).getHost();
					huc.addRequestProperty("Host", host);
					// A bound of 0, whether no end was given or an end of 0, asks for everything
					// from next_pos.
					if(bound == 0)
						huc.addRequestProperty("Range", "bytes=" + next_pos + "-");
					else
						huc.addRequestProperty("Range", "bytes=" + next_pos + "-" + bound);
					if (huc.getResponseCode() == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
						// Past the end: a response already sent is complete, so nothing more goes on
						// the connection, which the player may use for its next request.
						if (setheader) {
							BasicHttpResponse response416 = new BasicHttpResponse(HttpVersion.HTTP_1_1,HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE, "");
							conn.sendResponseHeader(response416);
							conn.flush();
						}
						return;
					} else if (huc.getResponseCode() == HttpStatus.SC_PARTIAL_CONTENT) {

						byte[] b = new byte[5*1024];
						int r;
						BasicHttpResponse response = new BasicHttpResponse(
									HttpVersion.HTTP_1_1, HttpStatus.SC_PARTIAL_CONTENT, "OK");
						
						// On a retry after a broken read, the headers were already sent, so the
						// new 206 body continues the same response.
						if (setheader) {
							setResponseHeaders(response, huc);
							conn.sendResponseHeader(response);
							setheader = false;
						}

						InputStream in = null;
						in = huc.getInputStream();

						// After the remote body ends with -1, the outer loop asks again from the
						// end position, and the 416 branch then ends the relay.
						while ((r = in.read(b)) != -1
								&& !Thread.currentThread().isInterrupted()
								&& cs != null && !cs.isClosed()
								&& conn != null && conn.isOpen()) {

							// Each chunk of up to 5 KB is sent as its own entity write on the
							// already open response.
							ByteArrayInputStream bai = new ByteArrayInputStream(b, 0, r);
							InputStreamEntity ise = new InputStreamEntity(
									bai, bai.available());

							response.setEntity(ise);

							try {
								conn.sendResponseEntity(response);
								conn.flush();
								next_pos += r;
							} catch (Exception e) {
								return;
							}
							
							bai.close();
						}

					} else {
						// Any other answer is final, so it is not asked again: the player gets a
						// failure if nothing went out yet, and the relay ends.
						if (setheader)
							failingRequest();
						return;
					}

				} catch (Exception e) {
					// retry from the last delivered position, after the pause the buffering
					// download also takes
					try {
						// An interrupt during the pause restores the flag so that the loop
						// condition stops the retries.
						Thread.sleep(2000);
					} catch (InterruptedException stop) {
						Thread.currentThread().interrupt();
					}
					continue;
				} finally {
					if (huc != null) {
						huc.disconnect();
					}
				}
			}
		}

		/**
		 * Returns the start of the last Range header with a numeric start, for example 1000 for
		 * bytes=1000-2000; a missing header or the suffix form bytes=-500 gives 0. Too many digits
		 * make parseLong throw, and run's catch ends the request.
		 */
		private long getOffset(Header[] allheaders) {
			long offset = 0;
			for (int i = 0; i < allheaders.length; i++) {
				Header h = allheaders[i];
				if (!h.getName().equalsIgnoreCase("Range")) {
					continue;
				}

				Pattern pattern = Pattern.compile("bytes=(\\d+)-.*");
				Matcher matcher = pattern.matcher(h.getValue());
				if (matcher.find())
					offset = Long.parseLong(matcher.group(1));
			}

			return offset;

		}
		
		/**
		 * Returns the explicit end, for example 2000 for bytes=1000-2000, and 0 for an open range
		 * such as bytes=1000-.
		 */
		private long getBound(Header[] allheaders) {
			long bound = 0;
			for (int i = 0; i < allheaders.length; i++) {
				Header h = allheaders[i];
				if (!h.getName().equalsIgnoreCase("Range")) {
					continue;
				}

				Pattern pattern = Pattern.compile("bytes=\\d+-(\\d+)");
				Matcher matcher = pattern.matcher(h.getValue());
				if (matcher.find())
					bound = Long.parseLong(matcher.group(1));
			}

			return bound;

		}

		/**
		 * offset is the stream position of the first byte sent and skip is how far into the buffer
		 * file that byte lies; run passes the same value for both.
		 */
		public void handlePlayRequest(BufferProgress buffer, long offset,long skip,long explict_end,
				Header[] allheaders) throws HttpException, IOException {

			InputStreamEntity ise;

			FileInputStream fin = HelperFactory.getInstance()
					.getVideoFileHandler().openFileInput(buffer.filename);

			if(skip > 0){
				fin.skip(skip);
			}
			ise = new InputStreamEntity(fin, fin.available());
			// The byte count from available() after the skip fixes the file part; next_pos is the
			// first byte past it. Example: offset 100000 with a 300000 byte file gives 200000 file
			// bytes and next_pos 300000, and bytes added to the file afterwards come from the
			// remote URL instead.
			long next_pos = offset + fin.available();

			HttpResponse response;
			// Offset 0 answers 200, and any other offset answers 206.
			if (offset == 0) {
				response = new BasicHttpResponse(HttpVersion.HTTP_1_1,
						HttpStatus.SC_OK, "OK");

			} else {
				response = new BasicHttpResponse(HttpVersion.HTTP_1_1,
						HttpStatus.SC_PARTIAL_CONTENT, "OK");
			}
			ise.setContentType("video/3gpp");
			response.setEntity(ise);
			// The length comes from the remote total size reported by download progress, not from
			// the file size. For example, a length of 5000000 with offset 100000 gives 4900000.
			// Before the first report the total is unknown (0): no length is sent, and the body
			// runs to the connection's close. An explicit end is inclusive.
			if(explict_end == 0){
				if(buffer.length > 0)
					response.setHeader("Content-Length",String.valueOf(buffer.length - offset));
			}else{
				response.setHeader("Content-Length",String.valueOf(explict_end - offset + 1));
			}
			// The player is told to close after this response, matching the close in run's finally
			// block.
			response.setHeader("Connection", "Close");
			response.setHeader("Accept-ranges", "bytes");
			response.setHeader("Server", "nginx/0.8.54");
			response.setHeader("Content-Type", "video/3gpp");
			response.setHeader("x-wap-proxy-cookie", "none");

			conn.sendResponseHeader(response);
			conn.flush();
			// The file part goes out first; the remote continuation below appends to the same
			// body.
			conn.sendResponseEntity(response);
			fin.close();

			// Only a disposable buffer is deleted after use; the one startup creates is not
			// disposable and stays for later requests.
			if (buffer.disposable) {
				buffer.cleanup(false);
			}

			// continue the stream past the buffered part from the remote source
			HttpURLConnection huc = null;
			InputStream in = null;
			String host = Uri.parse(url).getHost();
			while (!Thread.currentThread().isInterrupted() && cs != null
					&& !cs.isClosed() && conn != null && conn.isOpen()) {

				try {
					huc = ServerStub.getURLConnection(url);
					setRequestHeaders(huc, allheaders);
					if(explict_end == 0)
						huc.addRequestProperty("Range", "bytes=" + next_pos + "-");
					else{
						huc.addRequestProperty("Range", "bytes=" + next_pos + "-" + explict_end);
					}
					if (huc.getResponseCode() == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
						DownloadVideo dv = new DownloadVideo();
						// The reported size is offset plus the total reported so far; for example,
						// offset 100000 and length 5000000 give 5100000.
						dv.filesize = offset + buffer.length;
						dv.status = "VIDEO_FAILED";
						OnDownloadNotification current = listener;
						if (current != null)
							current.onDownloadError(dv);

						BasicHttpResponse response416 = new BasicHttpResponse(
								HttpVersion.HTTP_1_1, HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE, "");
						conn.sendResponseHeader(response416);
						conn.flush();
						return;
					} else if (huc.getResponseCode() == HttpStatus.SC_PARTIAL_CONTENT) {

						byte[] b = new byte[5 * 1024];
						in = huc.getInputStream();

						int r;
						while ((r = in.read(b)) != -1
								&& !Thread.currentThread().isInterrupted()
								&& cs != null && !cs.isClosed()
								&& conn != null && conn.isOpen()) {
							
							ByteArrayInputStream bai = new ByteArrayInputStream(
									b, 0, r);
							InputStreamEntity entity = new InputStreamEntity(
									bai,bai.available());
							
							response
									.setEntity(entity);
							

							try {
								conn.sendResponseEntity(response);
								conn.flush();
								next_pos += r;
							} catch (Exception e) {
								return;
							}
							
							bai.close();
						}
						// The remote body ended: the stream is complete, and nothing is asked past it.
						if (r == -1)
							return;

					} else {
						// Any other answer is final: the stream ends here.
						return;
					}

				} catch (Exception e) {
					// retry from the last delivered position, after the pause the buffering
					// download also takes
					try {
						Thread.sleep(2000);
					} catch (InterruptedException stop) {
						Thread.currentThread().interrupt();
					}
					continue;
				} finally {
					if (huc != null)
						huc.disconnect();
				}
			}
		}
	}

	private ArrayList<StreamingHandler> handlers = new ArrayList<StreamingHandler>();
	private static final int NUMOFWORKER = 2;
	/**
	 * Created in startup with two threads and a five-slot queue; the two handlers loop for the
	 * life of the server and occupy both threads.
	 */
	private ThreadPoolExecutor tpe = null;
	private BufferProgress init_buffer = null;

	public int startup(String url) {
		try {
			this.dy_offset = 0;
			// Requests are refused until the caller enables serving.
			this.serve.set(false);
			
			ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {
					127, 0, 0, 1 }), port++));

			tpe = new ThreadPoolExecutor(NUMOFWORKER, NUMOFWORKER, 5L,
					TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(5));
			for (int i = 0; i < NUMOFWORKER; i++) {
				StreamingHandler sh = new StreamingHandler();
				handlers.add(sh);
				tpe.submit(sh);
			}

			// The file name gets a time prefix, so a new server starts with a fresh buffer file.
			init_buffer = new BufferProgress(false, "init.tmp");
			assist = new StreamingDownloadAssistant();
			this.url = url;
			// Returns the port just bound, since port was raised after binding; an IOException
			// instead yields -1.
			return port-1;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}
	

	/**
	 * Only offset 0 starts a download; any other offset returns null and starts nothing.
	 */
	public BufferProgress prepareVideo(long offset) {
		if (offset == 0) {
			BufferProgress buffer = init_buffer;

			// Registering the buffer first lets progress reports set its total length.
			assist.setListener(buffer);
			
			// Deletes the old file and resets its length before the new download writes to the
			// same name.
			buffer.cleanup(true);
			assist.offset = 0;
			assist.filename = buffer.filename;
			assist.spliter = -1;
			assist.url = url;
			assist.out = null;
			// Set before the thread starts, so isBuffering is true as soon as this returns.
			assist.status.set("STATUS_RUNNING");
			new Thread(assist).start();
		
			return buffer;
		} else {
			return null;
		}

	}

	/**
	 * Names a buffer file and keeps the remote total size; it also acts as the assistant's
	 * listener.
	 */
	public class BufferProgress implements OnDownloadNotification {
		public boolean disposable;
		public String filename;
		public long length = 0;

		public BufferProgress(boolean disposable, String filename) {
			this.disposable = disposable;
			this.filename = String.valueOf(System.currentTimeMillis()) + "."
					+ filename;

		}

		public long getBufferSize() {
			return HelperFactory.getInstance().getVideoFileHandler()
					.getFileSize(filename);
		}

		/**
		 * Deletes the file; only a complete cleanup also forgets the known total length.
		 */
		public void cleanup(boolean complete) {
			HelperFactory.getInstance().getVideoFileHandler()
					.removeFile(filename);
			if (complete)
				length = 0;
		}

		@Override
		public void onDownloadError(DownloadVideo v) {
			// Marks the assistant stopped so isBuffering turns false, then forwards the event.
			assist.status.set("STATUS_STOPPED");
			if(LocalHttpStreaming.this.listener != null)
				listener.onDownloadError(v);
			
		}

		@Override
		public void onDownloadFinished(DownloadVideo v) {
			assist.status.set("STATUS_STOPPED");
			if(LocalHttpStreaming.this.listener != null)
				listener.onDownloadFinished(v);

		}

		/**
		 * The reported file size is the remote total, stored on init_buffer (the instance
		 * prepareVideo registers) and used by handlePlayRequest for Content-Length.
		 */
		@Override
		public void onDownloadProgress(DownloadVideo v) {
			
			if(LocalHttpStreaming.this.listener != null)
				listener.onDownloadProgress(v);
			if(LocalHttpStreaming.this.init_buffer != null)
				LocalHttpStreaming.this.init_buffer.length = v.filesize;
		}

	}
}
