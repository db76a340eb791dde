/*
 * Downloads the head of a video into a file with HTTP range requests. run deletes the file, then
 * repeats init and download until the head is done, the server rejects the range, or status leaves
 * "STATUS_RUNNING"; network errors retry after two seconds. The first good response fixes spliter,
 * the byte where the head ends, and transfer copies 5 KB chunks, reporting to the listener, until
 * spliter, "mdat" or a stop. Callers must set status to "STATUS_RUNNING" before run, or run stops
 * after one pass.
 */
package cn.ixletro.android.activity.play;

import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;
import cn.ixletro.android.helper.download.OnDownloadNotification;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpStatus;

public class StreamingDownloadAssistant implements Runnable{

	public String filename;
	public OutputStream out;
	/**
	 * Absolute byte position, starting at offset; volatile so other threads reading getProgress
	 * see updates.
	 */
	public volatile long progress = 0;
	public String url;
	public long offset;
	public AtomicReference<String> status  = new AtomicReference<String>();
	/**
	 * -1 until the first good response sets it.
	 */
	public long spliter =-1;
	public long length;
	private long start = 0;
	private OnDownloadNotification listener;

	
	
	public OnDownloadNotification getListener() {
		return listener;
	}

	public void setListener(OnDownloadNotification listener) {
		this.listener = listener;
	}

	public long getProgress(){
		if(spliter == -1) return 0;
		// With offset 0, spliter 262144 and progress 131072 this gives 50; values past spliter are
		// capped at 100.
		long p = ((progress - offset)*100)/(spliter - offset);
		return (p > 100)? 100:p;
	}

	public long getBufferReq(){
		return (spliter == -1)? 0:spliter-offset;
	}

	public long getOverAllSpeed(){
		long duration = System.currentTimeMillis() - start;
		// Bytes per millisecond, reported as 0 during the first ten seconds.
		return (duration < 10000)? 0 : (progress -offset)/duration;
	}

	//download方法只下载一段，到spliter就结束
	private String download() throws IOException{
		InputStream in = null;
		HttpURLConnection huc = null;
		try{
			huc = ServerStub.getURLConnection(url);
			huc.addRequestProperty("RANGE", "bytes=" + progress + "-");
			//必须先发送请求，才可以获取stream；
			huc.getResponseCode();
			if(huc.getResponseCode() == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE){
				return "VIDEO_FAILED";
			}else if(huc.getResponseCode() == HttpStatus.SC_PARTIAL_CONTENT || huc.getResponseCode() == HttpStatus.SC_OK){
				// A 200 answer ignores the Range and starts again at the beginning, so the file does too.
				if(huc.getResponseCode() == HttpStatus.SC_OK && progress > offset){
					HelperFactory.getInstance().getVideoFileHandler().removeFile(filename);
					init();
					progress = offset;
				}
				if(start == 0)
					start = System.currentTimeMillis();
				length = huc.getContentLength();
				// A 206 answer after a retry holds only what is left, so the bytes already saved count too.
				if(length != -1)
					length += progress - offset;
				// Total under 5 MB: 256 KB past offset; under 10 MB: 5%, so 8388608 gives 419430;
				// else 4%, so 20971520 gives 838860; then clamped to the total.
				if(spliter == -1){
					if((length+offset) < 5*1024*1024)
						spliter =256*1024+offset;
					else if((length+offset)<10*1024*1024){
						spliter =(length+offset)*5/100+offset ;
					}else{
						spliter =(length+offset)*4/100+offset ;
					}
					if(spliter > length+offset)
						spliter  = length+offset;

				}
				in = huc.getInputStream();
				transfer(in, out);
				if(progress == length)
					return "VIDEO_COMPLETED";
			}
		}catch (Exception  e) {
			e.printStackTrace();
		}finally{
			if(in!= null)
				in.close();
			if(out!= null)
				out.close();
		}
		// Exceptions and any other response code end here, so run retries them.
		return "NET_ERROR";
	}
	private void transfer(InputStream  in,OutputStream out) throws IOException{
		final int BUFSZ = 1024*5;
		byte [] b = new byte[BUFSZ];
		int read = 0;
		DownloadVideo dv = new DownloadVideo();
		// A chunk read after status changes is dropped, not written.
		while ((read = in.read(b)) != -1 && "STATUS_RUNNING"==status.get()) {
			out.write(b, 0, read);
			progress += read; 
			out.flush();
			if(listener!= null){
				dv.filesize = length+offset;
				dv.progress = progress;
				dv.status = "VIDEO_DOWNLOADING";
				listener.onDownloadProgress(dv);
			}

			// Reaching spliter marks the head as done by making progress equal length.
			if(progress>= spliter){
				progress = length;
				break;
			}

			// A hit on "mdat" anywhere in the buffer ends the download as complete by setting
			// length to progress.
			String mdat= new String(b);
			if(mdat.contains("mdat")){
				length = progress;
				break;
			}
		}
	}
	public void run() {
		HelperFactory.getInstance().getVideoFileHandler().removeFile(filename);
		progress = offset;
		//网络断开，继续等待
		while(true){
			try{
				init();
				String dvstatus = download();
				DownloadVideo dv = new DownloadVideo();
				if (dvstatus == "VIDEO_COMPLETED"){
					if(listener != null){
						dv.filesize = length;
						dv.progress = dv.filesize;
						dv.status = "VIDEO_COMPLETED";
						listener.onDownloadFinished(dv);
					}
					break;
				}else if(dvstatus == "VIDEO_FAILED" || (dv.filesize!= 0 && dv.progress > dv.filesize)){
					if (listener != null) {
						dv.status = "VIDEO_FAILED";
						dv.progress = -1;
						listener.onDownloadError(dv);
					}
					break;
				}else if (dvstatus == "NET_ERROR"){
					// Network errors are retried every two seconds only while running.
					if("STATUS_RUNNING"!= status.get()){
						break;
					}else{
						Thread.sleep(2000);
					}
				}
			}catch (Exception e) {
			}

			if(status.get() != "STATUS_RUNNING")
				break;
		}
	}

	public void cleanup() {
		// Only flips status; the copy loop and run's loop stop on their next check.
		status.set("STATUS_STOPPED");
	}

	public void init(){
		// With no filename the old stream is left as is.
		if(filename != null){
			if(out!= null){
				try {
					out.close();
				} catch (IOException e) {

				}
			}
			out = HelperFactory.getInstance().getVideoFileHandler().openFileOutput(filename,true);
		}
	}

}
