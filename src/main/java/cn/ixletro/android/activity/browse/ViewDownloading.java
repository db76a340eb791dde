/*
 * Shows the unfinished video downloads as a list whose rows show a status icon, a check box, a
 * progress bar and a byte count, with a long-press menu to queue, pause or remove the checked
 * downloads or all of them. onCreate builds the view once and then goes through onNewIntent, which
 * registers DownloadingCntr as the download listener, adds any video passed in the intent and
 * binds a fresh adapter to the unfinished list. DownloadingCntr keeps the check state of each
 * download in one map. The adapter reads that map when it binds rows, and the context menu reads
 * it to pick the "selected" videos. Download callbacks and menu actions both end in a list
 * refresh.
 */
package cn.ixletro.android.activity.browse;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.Utils;
import cn.ixletro.android.helper.download.OnDownloadNotification;
import cn.ixletro.android.helper.misc.PropertyCheckBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewDownloading extends BrowseActivity{
	
	/**
	 * Used both as the property key on each row's check box and, as the same literal, as the
	 * intent extra name read in onNewIntent.
	 */
	private static final String PROPERTY_VIDEO = "PROPERTY_VIDEO";
	private LinearLayout downloadingview = null;
	private DownloadNavCntr downloadNavCntr = new DownloadNavCntr();
	/**
	 * One instance serves as the download listener, the row touch listener and the check listener.
	 * Its selection map outlives the adapters that onNewIntent and invalidate rebind.
	 */
	private DownloadingCntr downloadingCntr = new DownloadingCntr();
    private DownloadingContextMenu contextmenu = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mProgressBar.setVisibility(View.INVISIBLE);
		
		// Must be created before inflateVideoDownloading runs, because that method hands this
		// object to the list and the root view as their listeners; built later, they would get
		// null.
		contextmenu = new DownloadingContextMenu();
		downloadingview = inflateVideoDownloading();
		setContentView(downloadingview);
		
		// Routes the first launch through the same path as later intents, so registering the
		// listener and binding the adapter happen in one place.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {

		HelperFactory.getInstance().getVideoDownload().setListener(downloadingCntr);
		// The extra is optional; with no video the call only refreshes the listener and the list.
		Video v = (Video) intent.getSerializableExtra("PROPERTY_VIDEO");
		if(v != null){
			HelperFactory.getInstance().getVideoDownload().addDownloadVideo(v);
		}
		// Each call binds a new adapter, but check states carry over because they live in
		// downloadingCntr, not in the adapter.
		ArrayList<DownloadVideo> downloading = HelperFactory.getInstance()
				.getVideoDownload().getUnFinished();
		DownLoadingAdapter adapter = new DownLoadingAdapter();
		adapter.setDownloading(downloading);
		ListView l = (ListView) downloadingview.findViewById(R.id.loading);
		l.setAdapter(adapter);

		super.onNewIntent(intent);
	}
	
	/**
	 * Reloads the unfinished list from the download helper into the current adapter. Entries that
	 * were removed or finished drop out, and new ones appear.
	 */
	private void invalidate() {
		ListView l = (ListView) downloadingview.findViewById(R.id.loading);
		ArrayList<DownloadVideo> downloading = HelperFactory.getInstance()
				.getVideoDownload().getUnFinished();
		DownLoadingAdapter adapter = (DownLoadingAdapter) l.getAdapter();
		adapter.setDownloading(downloading);
		// Setting the same adapter again makes the list rebuild every row from the new list, not
		// only the rows on screen.
		l.setAdapter(adapter);
		downloadingview.invalidate();
	}
	
	private void addDownloadNavigation(View v){
		View downloading_img = v.findViewById(R.id.downloading_img);
		View downloaded_img = v.findViewById(R.id.downloaded_img);
		
		downloading_img.setOnClickListener(downloadNavCntr);
		downloaded_img.setOnClickListener(downloadNavCntr);
	}
	
	private LinearLayout inflateVideoDownloading(){
		// Inflates and wires the layout only once; later calls return the same view.
		if(downloadingview == null){
			downloadingview = (LinearLayout) getLayoutInflater().inflate(R.layout.downloading, null);
			addDownloadNavigation(downloadingview);
			ListView l = (ListView) downloadingview.findViewById(R.id.loading);
			// Touches on the list feed the gesture detector, so a long press opens the context
			// menu; a row's touch listener toggles its check and leaves the touch to the list.
			l.setOnTouchListener(contextmenu);
			// The context menu is built from the root view, so onLongPress shows it there and not
			// on a single row.
			downloadingview.setOnCreateContextMenuListener(contextmenu);
		}

		return downloadingview;
	}
	
    public class DownloadNavCntr implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the downloaded image navigates; a click on the downloading image matches no
			// branch and does nothing.
			if(v.getId() == R.id.downloaded_img){
				HelperFactory.getInstance().getNav().browseDownloaded(ViewDownloading.this);
			}
		}

    }
	
	/**
	 * Binds a list of DownloadVideo to rows; setDownloading must be called before the list asks
	 * for getCount.
	 */
	public class DownLoadingAdapter extends BaseAdapter{

		private ArrayList<DownloadVideo> downloading;
		
		@Override
		public int getCount() {
			return downloading.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			DownloadVideo dv = downloading.get(pos);
			// Listeners are attached only when a row is first inflated; recycled rows keep them
			// and are only rebound below.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.videotransfering, null);
				convertView.setOnTouchListener(downloadingCntr);
				PropertyCheckBox check = (PropertyCheckBox) convertView.findViewById(R.id.video_check);
				check.setOnCheckedChangeListener(downloadingCntr);
			}
			
			PropertyCheckBox check = (PropertyCheckBox) convertView.findViewById(R.id.video_check);
			// The property must be set before setChecked, because setChecked fires
			// onCheckedChanged. If the order were reversed, a recycled row would record the new
			// check state against the video it showed before.
			check.setProperty(PROPERTY_VIDEO, dv);
			check.setChecked(downloadingCntr.getCheckStatus(dv));
			
			ImageView  icon = (ImageView) convertView.findViewById(R.id.video_icon);
			TextView vtxt = (TextView)    convertView.findViewById(R.id.video_txt);
			ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
			TextView txt = (TextView) convertView.findViewById(R.id.txt_progress);
			
			
			// Any other status sets no icon, so the row keeps the image it already had.
			if("VIDEO_DOWNLOADING".equals(dv.status)){
		        icon.setImageResource(R.drawable.downloading_status_running);
			}else if("VIDEO_IN_QUEUE".equals(dv.status)){
				icon.setImageResource(R.drawable.downloading_status_waiting);
			}else if("VIDEO_FAILED".equals(dv.status)){
				icon.setImageResource(R.drawable.downloading_status_error);
			}else if("VIDEO_PAUSED".equals(dv.status)){
				icon.setImageResource(R.drawable.downloading_status_pause);
			}
			
			// Percent of bytes done, e.g. progress 250 of filesize 1000 gives 250*100/1000 = 25. A
			// zero size, which would divide by zero, and a progress of -1 both show 0.
			progress.setProgress(dv.filesize == 0 || dv.progress == -1? 0:(int)(dv.progress * 100 / dv.filesize));
			String ftxt = Utils.translateFileSize(dv.filesize);
			String ptxt = Utils.translateFileSize(dv.progress);
			txt.setText(ptxt + "/" +ftxt);
			
			vtxt.setText(dv.src.getName());
			return convertView;
		}
		
		public void setDownloading(ArrayList<DownloadVideo> downloading) {
			this.downloading = downloading;
		}		
		
		public ArrayList<DownloadVideo> getDownloading() {
			return downloading;
		}
	}
	
	public class DownloadingCntr implements View.OnTouchListener,
			OnDownloadNotification, CompoundButton.OnCheckedChangeListener {

		/**
		 * Maps each download to whether its row is checked; videos not yet bound have no entry
		 * until getCheckStatus adds one as false.
		 */
		private ConcurrentHashMap<DownloadVideo, Boolean> selection = new ConcurrentHashMap<DownloadVideo, Boolean>();
		/**
		 * Time of the last progress refresh; null until the first progress callback.
		 */
		private Date lastupdate = null;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the press itself toggles, so one tap flips the check once rather than again on
			// move or release.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				PropertyCheckBox check = (PropertyCheckBox) v
						.findViewById(R.id.video_check);
				check.toggle();
				DownloadVideo dv = (DownloadVideo) check
						.getProperty(PROPERTY_VIDEO);
				selection.put(dv, check.isChecked());
			}
			return false;
		}

		/**
		 * Replaces every entry with the given state for all videos the helper returns for a null
		 * filter.
		 */
		public void unifyCheckedStatus(Boolean checked) {
			ArrayList<DownloadVideo> downloading = HelperFactory.getInstance().getVideoDownload().getDownloadVideos(null);
	        selection.clear();
			for (int i = 0; i < downloading.size(); i++) {
				selection.put(downloading.get(i), checked);
			}
		}

		/**
		 * A video seen for the first time is stored as unchecked, so getDownloadVideo(false) also
		 * returns it.
		 */
		public boolean getCheckStatus(DownloadVideo dv) {
			Boolean ischecked = selection.get(dv);
			if (ischecked == null) {
				selection.put(dv, false);
				return false;
			}
			return ischecked;
		}
		
		/**
		 * Collects the videos whose check state equals status, in the map's iteration order.
		 */
		public ArrayList<DownloadVideo> getDownloadVideo(boolean status){
			ArrayList<DownloadVideo> ret  = new ArrayList<DownloadVideo>();
			Iterator<Map.Entry<DownloadVideo, Boolean>> iter = selection.entrySet().iterator(); 
			while (iter.hasNext()){
				Map.Entry<DownloadVideo, Boolean> entry = iter.next();
                // The Boolean is unboxed here, so values are compared, not references.
                if(entry.getValue() == status){
                	ret.add(entry.getKey());
                }
			}
			return ret;
		}

		@Override
		public void onDownloadFinished(final DownloadVideo v) {
			// Drops the finished video from the adapter's list on the main thread, just before the
			// refresh, so the list is never changed while it lays out its rows. It leaves the
			// selection too, so the "selected" actions no longer reach it.
			invalidate.post(new Runnable() {
				public void run() {
					ListView dl = (ListView) findViewById(R.id.loading);
					DownLoadingAdapter adapter = (DownLoadingAdapter) dl.getAdapter();
					adapter.getDownloading().remove(v);
					selection.remove(v);
				}
			});
			invalidate.invalidateListView(R.id.loading);
		}
		
		
		@Override
		public void onDownloadError(DownloadVideo v) {
			// Saves the download state after an error, then redraws so the row can show the failed
			// status.
			HelperFactory.getInstance().getVideoDownload().persist();
			invalidate.invalidateListView(R.id.loading);
		}

		@Override
		public void onDownloadProgress(DownloadVideo v) {
			// refresh the list at most once per second
			if (lastupdate == null
					|| ((new Date().getTime() - lastupdate.getTime()) > 1000)) {
				invalidate.invalidateListView(R.id.loading);
				lastupdate = new Date();
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Reads the video that getView stored on the check box, so the right entry is updated
			// even on a recycled row.
			DownloadVideo dv = (DownloadVideo)((PropertyCheckBox) buttonView).getProperty(PROPERTY_VIDEO);
			selection.put(dv, isChecked);
		}

	}
	
    /**
     * Turns a long press on the list into the context menu and runs the batch actions chosen from
     * it.
     */
    public class DownloadingContextMenu implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener{
    	
    	/**
    	 * Receives the events that onTouch forwards and calls back this object's gesture methods.
    	 */
    	private final GestureDetector gd = new GestureDetector(ViewDownloading.this, this);

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			// Each inflated item reports back to this object, so every action is handled in
			// onMenuItemClick.
			getMenuInflater().inflate(R.menu.downloading, menu);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				item.setOnMenuItemClickListener(this);
			}
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if(item.getItemId() == R.id.downloadselected){
				ArrayList<DownloadVideo> videos = downloadingCntr.getDownloadVideo(true);
				Iterator<DownloadVideo> iter = videos.iterator();
				while (iter.hasNext()) {
					DownloadVideo dv = iter.next();
					if ("VIDEO_COMPLETED".equals(dv.status)
							|| "VIDEO_DOWNLOADING".equals(dv.status)
							) {
						continue;
					}
					// Only the status field changes; completed and running downloads are skipped,
					// so each of the others, failed or paused included, goes back to the queue.
					dv.status = "VIDEO_IN_QUEUE";
				}
				
				invalidate();
			}else if(item.getItemId() == R.id.downloadall){
				// Same as the branch above, but applied to every unfinished download, checked or
				// not.
				ArrayList<DownloadVideo> videos = HelperFactory.getInstance().getVideoDownload().getUnFinished();
				Iterator<DownloadVideo> iter = videos.iterator();
				while (iter.hasNext()) {
					DownloadVideo dv = iter.next();
					if ("VIDEO_COMPLETED".equals(dv.status)
							|| "VIDEO_DOWNLOADING".equals(dv.status)
							) {
						continue;
					}
					dv.status = "VIDEO_IN_QUEUE";
				}
				invalidate();
			}else if(item.getItemId() == R.id.pause){
				ArrayList<DownloadVideo> videos = downloadingCntr.getDownloadVideo(true);
				Iterator<DownloadVideo> iter = videos.iterator();
				while (iter.hasNext()) {
					DownloadVideo dv = iter.next();
					// Completed and failed downloads keep their status; running and queued ones,
					// and ones already paused, become paused.
					if ("VIDEO_COMPLETED".equals(dv.status)
							|| "VIDEO_FAILED".equals(dv.status)
							) {
						continue;
					}
					dv.status = "VIDEO_PAUSED";
				}
				
				invalidate();
			}else if(item.getItemId() == R.id.pauseall){

				ArrayList<DownloadVideo> videos = HelperFactory.getInstance().getVideoDownload().getUnFinished();
				Iterator<DownloadVideo> iter = videos.iterator();
				while (iter.hasNext()) {
					DownloadVideo dv = iter.next();
					if ("VIDEO_COMPLETED".equals(dv.status)
							|| "VIDEO_FAILED".equals(dv.status)
							) {
						continue;
					}
					dv.status = "VIDEO_PAUSED";
				}
				
				invalidate();
			}else if(item.getItemId() == R.id.removeselected){
				ArrayList<DownloadVideo> videos = downloadingCntr.getDownloadVideo(true);
				// Deletes the download entries first, then each video's file on disk by its
				// filename, and drops the video from the selection.
				HelperFactory.getInstance().getVideoDownload().delDownloadVideo(videos);
				
				Iterator<DownloadVideo> iter = videos.iterator();
				while (iter.hasNext()) {
					DownloadVideo dv = iter.next();
					// Deletes the file named by each removed entry.
					HelperFactory.getInstance().getVideoFileHandler().removeFile(dv.filename);
					downloadingCntr.selection.remove(dv);
				}
				
				invalidate();
				
			}else if(item.getItemId() == R.id.removeall){
				
				// Applies the same removal as above to every unfinished download, checked or not.
				ArrayList<DownloadVideo> videos = HelperFactory.getInstance().getVideoDownload().getUnFinished();
				HelperFactory.getInstance().getVideoDownload().delDownloadVideo(videos);
				Iterator<DownloadVideo> iter = videos.iterator();
				while (iter.hasNext()) {
					DownloadVideo dv = iter.next();
					HelperFactory.getInstance().getVideoFileHandler().removeFile(dv.filename);
					downloadingCntr.selection.remove(dv);
				}
				invalidate();
			}
			// Returning false does not consume the click, so the activity's own item handling
			// still receives it.
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent me) {
			// Returns what the detector returns; since onDown returns false, the press is not
			// consumed and the list still gets its touches.
			return gd.onTouchEvent(me);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Opens the menu that onCreateContextMenu builds from the root view.
			downloadingview.showContextMenu();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

    } 
}
