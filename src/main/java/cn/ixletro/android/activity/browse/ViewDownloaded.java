/*
 * Lists completed downloads, lets the user check rows, and plays or deletes them through a
 * long-press context menu. onNewIntent fills the list from the download store's VIDEO_COMPLETED
 * entries, and invalidate refreshes it after deletions. DownloadedCntr keeps each video's checked
 * state in a map that outlives row recycling, and the adapter reads that state back whenever a row
 * is bound. DownloadedContextMenu feeds list touches into a GestureDetector so a long press opens
 * the menu, whose actions take the checked set from DownloadedCntr.
 */
package cn.ixletro.android.activity.browse;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.misc.PropertyCheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewDownloaded extends BrowseActivity {
	private LinearLayout   downloadedview;
	private DownloadedCntr cntr = new DownloadedCntr();
	private DownloadNavCntr downloadNavCntr = new DownloadNavCntr();
	/**
	 * Created in onCreate before inflateVideoDownloaded, which attaches it as a listener;
	 * inflating first would register null.
	 */
	private DownloadedContextMenu contextmenu = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mProgressBar.setVisibility(View.INVISIBLE);
		contextmenu= new DownloadedContextMenu();
		downloadedview = inflateVideoDownloaded();
		setContentView(downloadedview);
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A fresh adapter for each intent, so a reused activity shows the store's current
		// completed list; checked state survives because it lives in cntr, not in the adapter.
		ArrayList<DownloadVideo> finished = HelperFactory.getInstance().getVideoDownload().getDownloadVideos("VIDEO_COMPLETED");
		DownloadedAdapter adapter = new DownloadedAdapter();
		adapter.setDownloaded(finished);
		ListView list = (ListView)findViewById(R.id.finished);
		list.setAdapter(adapter);
		super.onNewIntent(intent);
	}

	
	/**
	 * Keeps the existing adapter, swaps in a fresh query of completed downloads, and reattaches
	 * the adapter so the ListView recounts its rows after deletions.
	 */
	private void invalidate() {
		ListView listview =(ListView)downloadedview.findViewById(R.id.finished);
		
		ArrayList<DownloadVideo> finished = HelperFactory.getInstance().getVideoDownload().getDownloadVideos("VIDEO_COMPLETED");
		
		DownloadedAdapter adapter = (DownloadedAdapter)listview.getAdapter();
		adapter.setDownloaded(finished);
		listview.setAdapter(adapter);
		downloadedview.invalidate();
	}

	private LinearLayout inflateVideoDownloaded()
	{
		if (downloadedview == null)
		{
			downloadedview = (LinearLayout)getLayoutInflater().inflate(R.layout.downloaded, null);
			ListView list = (ListView)downloadedview.findViewById(R.id.finished);
			// List touches go to the gesture detector to detect a long press; the context menu
			// itself is registered on the whole layout, which is what onLongPress shows.
			list.setOnTouchListener(contextmenu);
			downloadedview.setOnCreateContextMenuListener(contextmenu);
			addDownloadNavigation(downloadedview);
		}
		return downloadedview;
	}

	/**
	 * Only the downloading tab navigates; a tap on downloaded_img, this screen's own tab, does
	 * nothing.
	 */
	public class DownloadNavCntr implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.downloading_img)
			{
				HelperFactory.getInstance().getNav().browseDownloading(ViewDownloaded.this);
			}
			
		}
		
	}
    private void addDownloadNavigation(View v)
    {
    	View downloading_img = v.findViewById(R.id.downloading_img);
    	View downloaded_img  = v.findViewById(R.id.downloaded_img);
    	downloading_img.setOnClickListener(downloadNavCntr);
    	downloaded_img.setOnClickListener(downloadNavCntr);
    }
	
	public class DownloadedAdapter extends BaseAdapter
	{
		
		/**
		 * Must be set through setDownloaded before the adapter is attached, since getCount reads
		 * its size.
		 */
		private ArrayList<DownloadVideo> downloaded;
		
		@Override
		public int getCount() {
			return downloaded.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified through the checkbox's PROPERTY_VIDEO property, not through
			// getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			DownloadVideo dv  = downloaded.get(pos);
			// Listeners are attached only when a row is first inflated, and recycled rows keep
			// them; the property and checked state below are rebound every time because a recycled
			// row may show a different video.
			if (convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.downloadedvideo, null);
				convertView.setOnClickListener(cntr);
				PropertyCheckBox check =(PropertyCheckBox)convertView.findViewById(R.id.video_check);
				check.setOnCheckedChangeListener(cntr);
				convertView.setOnTouchListener(contextmenu);
			}
			
			PropertyCheckBox check =(PropertyCheckBox)convertView.findViewById(R.id.video_check);
			check.setProperty("PROPERTY_VIDEO", dv);
			// The property is set before setChecked because setChecked fires onCheckedChanged when
			// the state changes. That callback writes the value back under the row's property, so
			// with the old property still in place it would be stored under the previous video.
			check.setChecked(cntr.getCheckStatus(dv));
			
			final ImageView image = (ImageView)convertView.findViewById(R.id.video_icon);
			final Drawable defdrawable = getResources().getDrawable(R.drawable.joy);
			
			// The default icon is shown first so a recycled row does not keep the previous video's
			// picture while the new one loads.
			image.setImageDrawable(defdrawable);
			Drawable drawable = loadDrawable(Constants.POSTEFFECT.ORIGINAL, dv.src.getPicUrl(), new InnerImageLoader.ImageCallback(){

				@Override
				public boolean imageLoaded(Drawable imageDrawable,
						String imageUrl) {
					boolean hasDrawable = (imageDrawable != null) ? true: false;
					image.setImageDrawable( (hasDrawable)?imageDrawable:defdrawable );
					return (hasDrawable)?true:false;
				}},defdrawable);
			// A non-null result is used at once; otherwise the default stays until the callback
			// runs, and the callback also falls back to the default when it receives null.
			if (drawable == null){
				image.setImageDrawable(defdrawable);
			}
			else{
				image.setImageDrawable(drawable);
			}
			
			
			
			TextView txt = (TextView)convertView.findViewById(R.id.video_txt);
			txt.setText(dv.src.getName());
			return convertView;
		}
		
		public void setDownloaded(ArrayList<DownloadVideo> downloaded){
			 System.out.println("ViewDownloaded:DownloadAdapter-->setDownloaded");

			this.downloaded = downloaded;
		}
		
		public ArrayList<DownloadVideo> getDownloaded(){
			System.out.println("ViewDownloaded:DownloadAdapter-->getDownloading");
			return downloaded;
		}
	}
	
	public class DownloadedCntr  implements View.OnTouchListener, View.OnClickListener,CompoundButton.OnCheckedChangeListener
	{
		/**
		 * Checked state keyed by DownloadVideo, so it survives row recycling; getCheckStatus adds
		 * entries as rows are shown, and the remove menu actions drop them.
		 */
		private ConcurrentHashMap<DownloadVideo,Boolean> selection=new ConcurrentHashMap<DownloadVideo,Boolean>();
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN toggles, so one touch flips the box once; returning false lets
			// other handlers still see the event.
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				PropertyCheckBox check = (PropertyCheckBox)v.findViewById(R.id.video_check);
				check.toggle();
				
				DownloadVideo dv = (DownloadVideo) check.getProperty("PROPERTY_VIDEO");
				selection.put(dv, check.isChecked());
			}
			return false;
		}
		
		/**
		 * Replaces the whole selection with the videos the store returns for a null status, each
		 * set to checked; videos not returned are forgotten.
		 */
		public void unifyCheckedStatus(Boolean checked){
			ArrayList<DownloadVideo> downloading =  HelperFactory.getInstance().getVideoDownload().getDownloadVideos(null);
			
			selection.clear();
			for (int i = 0 ; i < downloading.size(); ++ i){
				selection.put(downloading.get(i), checked);
			}
		}
		
		public boolean getCheckStatus(DownloadVideo dv){
			 System.out.println("ViewDownloaded:DownloadedCntr-->getCheckStatus");
			 Boolean ischecked= selection.get(dv);
			// A video not yet seen defaults to unchecked and is recorded, so
			// getDownloadVideo(false) also covers rows that have only been displayed.
			if (ischecked==null){
				selection.put(dv, false);
				return false;
			}
			return  ischecked.booleanValue();
		}
		public ArrayList<DownloadVideo> getDownloadVideo(boolean status){
			 System.out.println("ViewDownloaded:DownloadedCntr-->getDownloadVideo");
			ArrayList<DownloadVideo> ret = new ArrayList<DownloadVideo>();
			// ConcurrentHashMap iteration has no defined order, so the result order is arbitrary;
			// with two checked videos, playselected may play either one.
			Iterator<Map.Entry<DownloadVideo, Boolean>> iter = selection.entrySet().iterator();
			while (iter.hasNext()){
				Map.Entry<DownloadVideo, Boolean> entry = iter.next();
				if (entry.getValue().booleanValue() == status){
					ret.add(entry.getKey());
				}
			}
			return ret;
		}
		
		public void onDownloadFinished(DownloadVideo v){
			 System.out.println("ViewDownloaded:DownloadedCntr-->onDownloadFinished");

			ListView dled = (ListView)findViewById(R.id.finished);
			DownloadedAdapter downloadedAdapter = (DownloadedAdapter)dled.getAdapter();
			// Appends to the adapter's list in place rather than querying the store again, then
			// refreshes the finished list view.
			downloadedAdapter.getDownloaded().add(v);
			invalidate.invalidateListView(R.id.finished);
		}
		
		@Override
		public void onClick(View v) {
			// The tapped row's video comes from its checkbox property, set in getView.
			DownloadVideo dv = (DownloadVideo) ((PropertyCheckBox)v.findViewById(R.id.video_check)).getProperty("PROPERTY_VIDEO");
			String path = HelperFactory.getInstance().getVideoFileHandler().getAbsolutePath(dv.filename);
			HelperFactory.getInstance().getNav().playVideoinVideoView(ViewDownloaded.this,path,dv.src);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			DownloadVideo dv= (DownloadVideo)((PropertyCheckBox)buttonView).getProperty("PROPERTY_VIDEO");
			// Mirrors every checkbox change into selection, including those made by setChecked in
			// getView and by toggle in onTouch.
			selection.put(dv, isChecked);
		}
		
	}
	
	public class DownloadedContextMenu implements View.OnCreateContextMenuListener, View.OnTouchListener, MenuItem.OnMenuItemClickListener,GestureDetector.OnGestureListener{
		/**
		 * Turns raw list touches into gesture callbacks; only onLongPress acts.
		 */
		private final GestureDetector gd = new GestureDetector(ViewDownloaded.this, this);
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			 System.out.println("ViewDownloaded:DownloadedContextMenu-->onCreateContextMenu");
			getMenuInflater().inflate(R.menu.downloaded,menu);
			// Every inflated item gets this listener, so onMenuItemClick handles all menu actions.
			for (int i = 0 , n = menu.size(); i < n; ++ i){
				MenuItem item = menu.getItem(i);
				item.setOnMenuItemClickListener(this);
			}
		}
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			 System.out.println("ViewDownloaded:DownloadedContextMenu-->onMenuItemClick");
			if (item.getItemId()==R.id.playselected){
				ArrayList<DownloadVideo> videos = cntr.getDownloadVideo(true);
				// Plays only one checked video and does nothing when none is checked.
				if (videos.size() > 0){
					DownloadVideo dv = videos.get(0);
					String path = HelperFactory.getInstance().getVideoFileHandler().getAbsolutePath(dv.filename);					
					HelperFactory.getInstance().getNav().playVideoinVideoView(ViewDownloaded.this,path,dv.src);
				}
			}
			else if (item.getItemId()==R.id.removeselected){
				ArrayList<DownloadVideo> videos = cntr.getDownloadVideo(true);
				// Store entries are dropped first, then their files and checks, then the list is
				// rebuilt from the store.
				HelperFactory.getInstance().getVideoDownload().delDownloadVideo(videos);
				Iterator<DownloadVideo> iter = videos.iterator();
				while (iter.hasNext()){
					DownloadVideo dv = iter.next();
					HelperFactory.getInstance().getVideoFileHandler().removeFile(dv.filename);
					cntr.selection.remove(dv);
				}
				invalidate();
				return false;
				
			}
			else if (item.getItemId()==R.id.removeall){
				// Works on every completed download in the store, not only the checked rows, and
				// also clears their selection entries.
				ArrayList<DownloadVideo> videos = HelperFactory.getInstance().getVideoDownload().getDownloadVideos("VIDEO_COMPLETED");
				HelperFactory.getInstance().getVideoDownload().delDownloadVideo(videos);
				Iterator<DownloadVideo> iter = videos.iterator();
				while (iter.hasNext()){
					DownloadVideo dv = iter.next();
					HelperFactory.getInstance().getVideoFileHandler().removeFile(dv.filename);
					cntr.selection.remove(dv);
				}				
				invalidate();
				return false;
			}
			return false;
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 System.out.println("ViewDownloaded:DownloadedContextMenu-->onTouch");
			// The detector's result is returned, and the callbacks below return false, so the
			// rows' own click and checkbox handling stays in effect.
			return gd.onTouchEvent(event);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			 System.out.println("ViewDownloaded:DownloadedContextMenu-->onDown");
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			 System.out.println("ViewDownloaded:DownloadedContextMenu-->onFling");
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			System.out.println("ViewDownloaded:DownloadedContextMenu-->onLongPress");
			// Opens the menu registered on the whole layout, whichever row was pressed; the chosen
			// action then uses the checked set rather than the pressed row.
			downloadedview.showContextMenu();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			 System.out.println("ViewDownloaded:DownloadedContextMenu-->onScroll");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			 System.out.println("ViewDownloaded:DownloadedContextMenu-->onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			 System.out.println("ViewDownloaded:DownloadedContextMenu-->onSingleTapUp");
			return false;
		}
	}
}
