/*
 * Manages a queue of DownloadVideo entries and one background thread that fetches them one at a
 * time over HTTP. The public methods synchronize on the VideoDownload instance and keep the list
 * and a video-id map in step, saving the list through DownloadPersister after each change.
 * start(true) restores the list, gives a status to entries that lack one, and starts the daemon
 * DownloadThread; start(false) asks it to stop. The thread takes the first queued entry in
 * DownloadVideoComparator order and either starts a fresh download or resumes a partial file with
 * a Range request. It reports progress, completion or failure to the optional listener. Statuses
 * are plain string literals, some compared by identity.
 */
package cn.ixletro.android.videodownload;

import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;
import cn.ixletro.android.helper.download.DownloadVideoComparator;
import cn.ixletro.android.helper.download.OnDownloadNotification;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.client.ClientProtocolException;

public class VideoDownload {
	private OnDownloadNotification listener;
	/**
	 * Atomic so start can replace the thread while delDownloadVideo reads it.
	 */
	private AtomicReference<DownloadThread> dt = new AtomicReference<DownloadThread>();
	private ArrayList<DownloadVideo> download = new ArrayList<DownloadVideo>();
	private final HashMap<String, DownloadVideo> videoid2dv = new HashMap<String, DownloadVideo>();
	public DownloadPersister persist = new DownloadPersister();

	public synchronized void addDownloadVideo(Video v) {
		DownloadVideo dv = new DownloadVideo(v);
		dv.status = "VIDEO_IN_QUEUE";
		// Priority grows by 100 from the last entry in list order, not the largest value: an empty
		// list gives 100, and a last entry of 300 gives 400.
		if (this.download.size() == 0) {
			dv.priority = 100;
		} else {
			dv.priority = this.download.get(this.download.size() - 1).priority + 100;
		}
		this.download.add(dv);
		// Queuing the same video twice adds a second entry, and the map then points at the newer
		// one.
		this.videoid2dv.put(v.getVideoid(), dv);
		this.persist();
	}

	public synchronized void delDownloadVideo(Collection<DownloadVideo> v) {
		Iterator<DownloadVideo> iter = v.iterator();
		boolean removecurrent = false;
		// Requires start(true) to have created the thread. The entry being downloaded is read
		// once, since the thread clears it when it finishes; it is kept back here and removed
		// after the loop.
		DownloadVideo current = this.dt.get().current.get();
		while (iter.hasNext()) {
			DownloadVideo video = iter.next();
			// Compared by identity with the entry being downloaded.
			if (video != current) {
				this.download.remove(video);
			} else {
				removecurrent = true;
			}
			// The id mapping is dropped for every passed entry, including the current one.
			this.videoid2dv.remove(video.src.getVideoid());
		}
		if (removecurrent) {
			this.download.remove(current);
			// Changing the status ends the thread's read loop, which requires VIDEO_DOWNLOADING,
			// and also stops its retry loop.
			current.status = "STATUS_STOPPED";
		}
		this.persist();
	}

	public synchronized ArrayList<DownloadVideo> getUnFinished() {
		// 需要排除掉已经完成的
		ArrayList<DownloadVideo> tmp = new ArrayList<DownloadVideo>();
		for (int i = 0; i < this.download.size(); i++) {
			DownloadVideo v = this.download.get(i);
			if (!"VIDEO_COMPLETED".equals(v.status))
				tmp.add(v);
		}
		// Returns a sorted copy; entries with a null status count as unfinished.
		Collections.sort(tmp, new DownloadVideoComparator());
		return tmp;
	}

	public synchronized ArrayList<DownloadVideo> getDownloadVideos(String status) {
		if (status != null) {
			ArrayList<DownloadVideo> tmp = new ArrayList<DownloadVideo>();
			for (int i = 0; i < this.download.size(); i++) {
				DownloadVideo v = this.download.get(i);
				if (status.equals(v.status)) {
					tmp.add(v);
				}
			}
			Collections.sort(tmp, new DownloadVideoComparator());
			return tmp;
		} else {
			// With a null status the live list is returned unsorted, not a copy.
			return this.download;
		}
	}

	public synchronized void start(boolean start) {
		if (start) {
			if (this.persist != null) {
				this.download = this.persist.loadStatus(this.download);
			}

			this.validateStatus();
			// A thread is created only when none exists or the last one has ended, so repeated
			// start(true) calls reload the list without starting a second thread.
			if ((this.dt.get() == null) || (!dt.get().isAlive())) {
				this.dt.set(new DownloadThread());
				this.dt.get().setName("DownloadThread");
				this.dt.get().setDaemon(true);
				// Status must be set before start() so the first check of run's loop condition
				// passes.
				this.dt.get().status.set("STATUS_RUNNING");
				this.dt.get().start();
			}
		} else if ((this.dt.get() != null) && (dt.get().isAlive())) {
			this.dt.get().status.set("STATUS_STOPPED");
			// The interrupt wakes the thread from a sleep, and the status makes its loops exit.
			this.dt.get().interrupt();
		}
	}

	/**
	 * Only entries with a null status are changed. Progress -1 means failed. Otherwise progress is
	 * taken from the file on disk: with filesize 1000, a 1000-byte file is completed, 1200 bytes
	 * is failed and 400 is queued. With filesize 0, a 500-byte file is queued and an empty file
	 * counts as completed.
	 */
	private void validateStatus() {
		for (int i = 0; i < this.download.size(); i++) {
			DownloadVideo v = this.download.get(i);
			this.videoid2dv.put(v.src.getVideoid(), v);
			if (v.status == null) {
				if (v.progress == -1L) {
					v.status = "VIDEO_FAILED";
				} else {
					v.progress = HelperFactory.getInstance()
							.getVideoFileHandler().getFileSize(v.filename);
					if (v.progress == v.filesize) {
						v.status = "VIDEO_COMPLETED";
					} else if ((v.progress > v.filesize && v.filesize != 0)) {
						v.status = "VIDEO_FAILED";
					} else
						v.status = "VIDEO_IN_QUEUE";
				}
			}
		}
	}

	public synchronized DownloadVideo statDownloadVideo(Video v) {
		return this.videoid2dv.get(v.getVideoid());
	}

	public void setListener(OnDownloadNotification listener) {
		this.listener = listener;
	}

	public OnDownloadNotification getListener() {
		return this.listener;
	}

	protected DownloadVideo getNextDownload() {
		ArrayList<DownloadVideo> dllist = this
				.getDownloadVideos("VIDEO_IN_QUEUE");
		// Returns the first queued entry in comparator order, or null when the queue is empty; the
		// synchronized getDownloadVideos supplies the lock.
		return dllist.size() > 0 ? dllist
				.iterator().next() : null;
	}

	public synchronized void persist() {
		if (download != null && persist != null) {
			persist.persist(download);
		}
	}

	private class DownloadThread extends Thread {
		/**
		 * Compared with == against literals, which matches because every value stored here is a
		 * string literal.
		 */
		public AtomicReference<String> status = new AtomicReference<String>();
		public AtomicReference<DownloadVideo> current = new AtomicReference<DownloadVideo>();

		private void download(InputStream in, OutputStream out)
				throws Exception {
			byte b[] = new byte[5 * 1024]; // read buffer
			int read;
			// Stops at end of stream, on a stop request, or once the current entry's status leaves
			// VIDEO_DOWNLOADING.
			while ((read = in.read(b)) != -1
					&& "STATUS_RUNNING" == status
							.get()
					&& "VIDEO_DOWNLOADING".equals(this.current.get().status)) {
				// On a slow network it waits 5 seconds and ends this attempt. The caller then
				// finds progress short of filesize and returns NET_ERROR, which run retries.
				if (!ServerStub.isNetworkSpeedDown()) {
					out.write(b, 0, read);
					// Progress rises only after bytes are written, so it matches what is on disk.
					this.current.get().progress += read;
					out.flush();
					if (listener != null) {
						listener.onDownloadProgress(this.current.get());
					}
				} else {
					// 网速过慢时等待片刻后结束本次读取
					Thread.sleep(5000);
					break;
				}
			}
		}

		// 新建下载，将本次的流写入文件
		private String newdownload(DownloadVideo dv)
				throws ClientProtocolException, IOException {
			InputStream in = null;
			BufferedOutputStream out = null;
			try {
				HttpURLConnection huc = ServerStub.getURLConnection(dv.src
						.getDownloadurl264());
				if (huc.getResponseCode() != 200) {
					return "NET_ERROR";
				}

				// getContentLength returns -1 when the length is unknown, and run then treats any
				// written bytes as exceeding the size.
				dv.filesize = huc.getContentLength();
				out = new BufferedOutputStream(HelperFactory.getInstance()
						.getVideoFileHandler()
						.openFileOutput(dv.filename, false));
				in = huc.getInputStream();
				this.download(in, out);
				// Completion needs progress to equal filesize exactly; a shorter read falls
				// through to NET_ERROR.
				if (dv.progress == dv.filesize)
					return "VIDEO_COMPLETED";
			} catch (InterruptedException e) {
				// After an interrupt the method still returns NET_ERROR, and run stops retrying
				// because the status is no longer running.
				this.status.set("STATUS_STOPPED");
			} catch (Exception e) {
				return "NET_ERROR";
			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			}

			return "NET_ERROR";
		}

		// 断点续传，将本次的流追加写入文件
		private String resumed(DownloadVideo dv) throws IOException {
			InputStream in = null;
			BufferedOutputStream out = null;
			try {
				// Re-read from disk so the Range start matches the bytes already saved.
				dv.progress = HelperFactory.getInstance()
						.getVideoFileHandler().getFileSize(dv.filename);
				HttpURLConnection huc = ServerStub.getURLConnection(dv.src
						.getDownloadurl264());
				// A 4096-byte file sends "bytes=4096-"; this must come before getResponseCode,
				// which sends the request.
				huc.addRequestProperty("RANGE", "bytes=" + dv.progress + "-");

				// 416表示请求中Range范围无效
				if (huc.getResponseCode() == 416) {
					return "VIDEO_FAILED";
				}
				// 服务器必须支持分段才能断点续传
				if (huc.getResponseCode() == 206) {
					// A missing size is rebuilt from the partial response: 4096 on disk plus a
					// 6000-byte remainder gives 10096.
					if (dv.filesize == 0L)
						dv.filesize = dv.progress + huc.getContentLength();
				} else {
					return "NET_ERROR";
				}
				out = new BufferedOutputStream(HelperFactory.getInstance()
						.getVideoFileHandler()
						.openFileOutput(dv.filename, true));
				in = huc.getInputStream();

				this.download(in, out);
				if (dv.progress == dv.filesize)
					return "VIDEO_COMPLETED";
			} catch (InterruptedException e) {
				this.status.set("STATUS_STOPPED");
			} catch (Exception e) {
				return "NET_ERROR";
			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			}
			return "NET_ERROR";
		}

		@Override
		public void run() {
			// Each pass handles at most one entry; the loop ends on a stop request or an
			// interrupt.
			while (("STATUS_RUNNING" == status.get())
					&& (!Thread.currentThread().isInterrupted())) {
				try {
					this.current.set(null);
					DownloadVideo dv = VideoDownload.this.getNextDownload();
					if (dv == null) {
						Thread.sleep(1000);
					} else {
						String dvstatus;
						// Moving the entry out of VIDEO_IN_QUEUE keeps getNextDownload from
						// choosing it again.
						dv.status = "VIDEO_DOWNLOADING";
						if (listener != null) {
							listener.onDownloadProgress(dv);
						}
						this.current.set(dv);

						// The file size picks the branch below: 0 means a fresh download, anything
						// else a resume.
						dv.progress = HelperFactory.getInstance()
								.getVideoFileHandler().getFileSize(dv.filename);

						// Retries the same entry, resuming from wherever the last attempt got to,
						// until it completes, fails or is stopped.
						while (true) {
							if (dv.progress == 0L) {
								dvstatus = this.newdownload(dv);
							} else {
								dvstatus = this.resumed(dv);
							}
							if (dvstatus == "VIDEO_COMPLETED") {
								dv.status = "VIDEO_COMPLETED";
								dv.progress = dv.filesize;

								VideoDownload.this.persist();
								if (listener != null) {
									listener.onDownloadFinished(dv);
								}
								break;
							} else if (dvstatus == "VIDEO_FAILED"
									|| (dv.filesize != 0 && dv.progress > dv.filesize)) {
								dv.status = "VIDEO_FAILED";
								// -1 is the marker validateStatus turns back into VIDEO_FAILED on
								// the next start.
								dv.progress = -1L;

								VideoDownload.this.persist();
								if (listener != null) {
									listener.onDownloadError(dv);
								}
								break;
							} else if (dvstatus == "NET_ERROR") {
								// 没有返回 VIDEO_FAILED
								// 的状态说明只是网络异常或外界干扰，暂时的失败
								if ("VIDEO_DOWNLOADING".equals(dv.status)
										&& "STATUS_RUNNING" == status
												.get()) {
									// A temporary error waits 2 seconds and then tries again.
									Thread.sleep(2000);
								} else
									// 如果当前下载状态被设置为停止（调用了暂停或关闭）,应该跳出循环
									break;
							}
						}
					}
				} catch (InterruptedException e) {
					// An interrupt during a sleep stops the thread by failing the outer loop
					// condition.
					this.status.set("STATUS_STOPPED");
				} catch (Exception e) {
					// Other errors are printed and the loop moves on to its next pass.
					e.printStackTrace();
				}
			}
		}
	}
}
