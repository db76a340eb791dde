package cn.ixletro.android.logic.upload;

import cn.ixletro.android.activity.JoyApp;
import cn.ixletro.android.db.UploadDao;
import cn.ixletro.android.model.UploadResult;
import cn.ixletro.android.model.UploadVideo;
import cn.ixletro.android.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uploads videos to the server in pieces, resuming where the server's offset says. An upload first
 * sends the control JSON (UploadVideo.buildCtrlJsonStr), whose answer gives the offset the server
 * holds; then each piece goes with its header (UploadVideo.buildUploadContent) and a line break
 * before the bytes, and each answer gives the new offset. The file is whole when the offset reaches
 * its size. Every change of state or offset is saved in UploadDao and told to the video's listeners
 * (keyed by md5, on the upload's thread).
 */
public class UploadManager {
	static final String CTRL_URL = "http://int.m.videosite.example/upload/ctrl";
	static final String DATA_URL = "http://int.m.videosite.example/upload/data";
	/** The most bytes of the file sent in one request. */
	static final int PIECE_SIZE = 64 * 1024;

	private static UploadManager instance;
	private final Map<String, List<UploadStateListener>> listeners = new HashMap<String, List<UploadStateListener>>();
	/** md5s of the uploads under way. */
	private final Set<String> running = new HashSet<String>();

	public static synchronized UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	/** Starts the upload on its own thread; nothing happens while the same file is under way. */
	public void startUpload(final UploadVideo video) {
		synchronized (running) {
			if (video.md5 == null || !running.add(video.md5)) {
				return;
			}
		}
		video.uploadStatus = UploadVideo.STATUS_INITING;
		changed(video);
		new Thread() {
			public void run() {
				upload(video);
			}
		}.start();
	}

	private void upload(UploadVideo video) {
		int status;
		try {
			UploadResult result = post(CTRL_URL, video.buildCtrlJsonStr().getBytes("UTF-8"));
			if (result.code != UploadResult.CODE_OK) {
				status = UploadVideo.STATUS_INIT_FAILED;
			} else {
				video.offset = result.offset;
				video.uploadStatus = UploadVideo.STATUS_UPLOADING;
				changed(video);
				status = sendPieces(video);
			}
		} catch (IOException e) {
			AppLog.log("upload " + video + " failed: " + e);
			status = video.uploadStatus == UploadVideo.STATUS_INITING ? UploadVideo.STATUS_INIT_FAILED
					: UploadVideo.STATUS_UPLOAD_FAILED;
		}
		video.uploadStatus = status;
		synchronized (running) {
			running.remove(video.md5);
		}
		changed(video);
	}

	/** Sends the file from the video's offset to its end; gives the status it ends in. */
	private int sendPieces(UploadVideo video) throws IOException {
		RandomAccessFile file = new RandomAccessFile(video.videoPath, "r");
		try {
			while (video.offset < video.fileSize) {
				byte[] header = (video.buildUploadContent() + "\n").getBytes("UTF-8");
				int length = (int) Math.min(PIECE_SIZE, video.fileSize - video.offset);
				byte[] body = new byte[header.length + length];
				System.arraycopy(header, 0, body, 0, header.length);
				file.seek(video.offset);
				file.readFully(body, header.length, length);
				UploadResult result = post(DATA_URL, body);
				if (result.code != UploadResult.CODE_OK) {
					return UploadVideo.STATUS_UPLOAD_FAILED;
				}
				video.offset = result.offset;
				changed(video);
			}
		} finally {
			file.close();
		}
		return UploadVideo.STATUS_UPLOADED;
	}

	/** POSTs body and reads the answer as an UploadResult. */
	private static UploadResult post(String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setFixedLengthStreamingMode(body.length);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0; ) {
				answer.write(buf, 0, n);
			}
			in.close();
			UploadResult result = new UploadResult();
			result.initFromJsonStr(answer.toString("UTF-8"));
			return result;
		} finally {
			conn.disconnect();
		}
	}

	/** Saves the video's state and tells its listeners. */
	private void changed(UploadVideo video) {
		new UploadDao(JoyApp.getContext()).update(video);
		List<UploadStateListener> targets;
		synchronized (listeners) {
			List<UploadStateListener> list = listeners.get(video.md5);
			targets = list == null ? new ArrayList<UploadStateListener>() : new ArrayList<UploadStateListener>(list);
		}
		for (UploadStateListener listener : targets) {
			listener.onUploadStateChanged(video);
		}
	}

	public void addListener(UploadVideo video, UploadStateListener listener) {
		synchronized (listeners) {
			List<UploadStateListener> list = listeners.get(video.md5);
			if (list == null) {
				list = new ArrayList<UploadStateListener>();
				listeners.put(video.md5, list);
			}
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	public void removeListener(UploadVideo video, UploadStateListener listener) {
		synchronized (listeners) {
			List<UploadStateListener> list = listeners.get(video.md5);
			if (list != null) {
				list.remove(listener);
			}
		}
	}
}
