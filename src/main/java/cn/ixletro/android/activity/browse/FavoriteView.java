/*
 * Shows the stored favourite videos in reverse stored order and offers play, remove and cancel for
 * each one. onCreate inflates the view and calls onNewIntent, which reads the favourites, copies
 * them reversed into reversefavoritevideo and binds a FavoriteVideoAdapter, but only while no
 * filled adapter exists. A row click reads the Video tagged on that row's image and shows a single
 * reused dialog whose three buttons share the VideoDialog listener. Play chooses between a
 * completed local download, a quality prompt and the default stream. Remove deletes the favourite
 * and rebinds a newly reversed list.
 */
package cn.ixletro.android.activity.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.ServerStub;
import cn.ixletro.android.helper.misc.PropertyImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteView extends BrowseActivity {
	private LinearLayout favoriteviews;
	private Dialog videodialog;
	private FavoriteVideoDialogPopup fvdp = new FavoriteVideoDialogPopup();
	private ArrayList<Video> favoritevideo = new ArrayList<Video>();
	private ArrayList<Video> reversefavoritevideo = new ArrayList<Video>();
	private FavoriteVideoAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress bar is hidden at once because this screen submits no command that would
		// later remove it.
		mProgressBar.setVisibility(View.INVISIBLE);
		favoriteviews = inflatefavoriteView();
		setContentView(favoriteviews);
		onNewIntent(getIntent());
		addNavigation(favoriteviews);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The list is rebuilt only when there is no adapter or its list is empty, so a repeated
		// intent does not add rows twice; both adapter constructions use the current
		// reversefavoritevideo, so that list is empty whenever this branch runs and appending to
		// it cannot double the entries.
		if (adapter == null || adapter.src == null || adapter.src.size() == 0) {
			favoritevideo = HelperFactory.getInstance().getFvvideo()
					.start(true);
			// Indexes are copied from last to first, e.g. stored [A, B, C] becomes [C, B, A], so
			// the last stored favourite is listed first.
			for (int i = favoritevideo.size() - 1; i >= 0; i--) {
				reversefavoritevideo.add(favoritevideo.get(i));
			}

			ListView fvlist = (ListView)
			favoriteviews.findViewById(R.id.favoriteview_list); 
			adapter = new FavoriteVideoAdapter(reversefavoritevideo);
			fvlist.setAdapter(adapter);
		}
		super.onNewIntent(intent);
	}

	private LinearLayout inflatefavoritevideo() {
		LinearLayout fvvideo = (LinearLayout) getLayoutInflater().inflate(
				R.layout.video, null);
		// Each row gets the shared popup listener, which reads the video from the row's image tag.
		fvvideo.setOnClickListener(fvdp);
		return fvvideo;
	}

	private LinearLayout inflatefavoriteView() {
		if (favoriteviews == null) {
			favoriteviews = (LinearLayout) getLayoutInflater().inflate(
					R.layout.favoriteview, null);
		}
		return favoriteviews;
	}

	private Dialog inflateFavoriteVideoDialog(Video src) {
		// One dialog is created on first use and reused; each call resets its name and rebinds the
		// three buttons' listener and video, so the buttons act on the latest selection.
		if (videodialog == null) {
			videodialog = new Dialog(this);
			videodialog.setContentView(R.layout.downloadedvideodialog);
		}
		TextView video_name = (TextView) videodialog
				.findViewById(R.id.video_name);
		video_name.setText(src.getName());
		PropertyImageView video_play = (PropertyImageView) videodialog
				.findViewById(R.id.video_play);
		PropertyImageView video_remove = (PropertyImageView) videodialog
				.findViewById(R.id.video_remove);
		PropertyImageView video_cancel = (PropertyImageView) videodialog
				.findViewById(R.id.video_cancel);

		video_play.setOnClickListener(vdc);
		video_play.setProperty("PROPERTY_VIDEO", src);

		video_remove.setOnClickListener(vdc);
		video_remove.setProperty("PROPERTY_VIDEO", src);

		video_cancel.setOnClickListener(vdc);
		video_cancel.setProperty("PROPERTY_VIDEO", src);
		return videodialog;
	}

	public class FavoriteVideoAdapter extends BaseAdapter {

		public List<Video> src;

		@Override
		public int getCount() {
			// getView reads rows directly from src, so it does not rely on getItem or getItemId.
			return src.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private void setV(View pane, final Video v) {

			final PropertyImageView image = (PropertyImageView) pane
					.findViewById(R.id.video_image);
			final Drawable defdrawable = getResources().getDrawable(
					R.drawable.joy);
			// If the loader returns a drawable it is shown at once, otherwise the default is
			// shown; when the callback fires it sets the loaded image, or the default again for
			// null, and returns whether an image arrived.
			Drawable d = FavoriteView.this.loadDrawable(
					Constants.POSTEFFECT.ORIGINAL,
					v.getPicUrl(),
					new InnerImageLoader.ImageCallback() {
						public boolean imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							boolean hasDrawable = (imageDrawable != null);
							image.setImageDrawable(hasDrawable ? imageDrawable
									: defdrawable);
							return hasDrawable;
						}
					}, defdrawable);
			if (d == null) {
				image.setImageDrawable(defdrawable);
			} else {
				image.setImageDrawable(d);
			}
			// The image is tagged with its video so FavoriteVideoDialogPopup can tell which
			// favourite a row shows.
			image.setProperty("PROPERTY_VIDEO", v);
			TextView title = (TextView) pane.findViewById(R.id.video_Title);
			TextView len = (TextView) pane.findViewById(R.id.video_tvLen);
			TextView size = (TextView) pane.findViewById(R.id.video_Size);
			TextView d1 = (TextView) pane.findViewById(R.id.video_desc_1);
			title.setText(v.getName());
			title.setLines(1);
			len.setText("【时长】："+v.getLength());
			len.setLines(1);
			size.setText("【大小】："+v.getSize());
			size.setLines(1);

			String s = handleString(v.getDesc());
			d1.setText("【简介】："+s);
		}

		/**
		 * Descriptions of 13 or more characters keep their first 12 characters plus an ellipsis,
		 * e.g. a 20-character text becomes 15 characters; texts of 12 or fewer pass through
		 * unchanged, and null returns null.
		 */
		private String handleString(String str) {
			if (str == null) {
				return null;
			} else {
				if (str.length() >= 13) {
					str = str.substring(0, 12);
					str = str + "...";
				}
				return str;
			}
		}

		@Override
		public View getView(int pos, View convertview, ViewGroup root) {
			LinearLayout fv;
			// A recycled row is reused when one is given; setV overwrites its texts, image and
			// tag, so no data from the previous row remains.
			if (convertview == null) {
				fv = inflatefavoritevideo();
			} else {
				fv = (LinearLayout) convertview;
			}
			Video vd = src.get(pos);
			this.setV(fv, vd);
			return fv;
		}

		public FavoriteVideoAdapter(List<Video> src) {
			super();
			this.src = src;
		}

	}

	private VideoDialog vdc = new VideoDialog();

	public class FavoriteVideoDialogPopup implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The clicked row is searched for its video_image view, whose tag setV set.
			Video video = (Video) ((PropertyImageView) v
					.findViewById(R.id.video_image))
					.getProperty("PROPERTY_VIDEO");
			Dialog videoDialog = inflateFavoriteVideoDialog(video);
			videoDialog.show();
		}
	}

	public class VideoDialog implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			PropertyImageView pv = (PropertyImageView) v;
			Video video = (Video) pv.getProperty("PROPERTY_VIDEO");
			// The download record is looked up before the branch so the play path can check
			// whether a finished local copy exists.
			DownloadVideo dv = HelperFactory.getInstance().getVideoDownload().statDownloadVideo(video);
			// Each of the three branches first hides the dialog's root view before acting.
			if (pv.getId() == R.id.video_play) {
				v.getRootView().setVisibility(View.GONE);
				// A download whose status is VIDEO_COMPLETED plays from its absolute local file
				// path; anything else streams from a URL chosen below.
				if((dv != null) && "VIDEO_COMPLETED".equals(dv.status)){
					String path = HelperFactory.getInstance().getVideoFileHandler()
							.getAbsolutePath(dv.filename);
					HelperFactory.getInstance().getNav()
							.playVideoinVideoView(FavoriteView.this, path, video);
				}else{
					// The quality prompt appears only in multi-version builds, when Wi-Fi is not
					// connected and a qv URL exists; its three buttons play the hd, qv and sm URLs
					// in that order, and in every other case playurl264 is streamed directly.
					if(Constants.IS_Multi_Version && !ServerStub.isWifiConnected(FavoriteView.this)
        					&&(video.getPlayurl_mp4_qv()!=null)){
						new AlertDialog.Builder(FavoriteView.this)
						.setTitle("清晰度选择")
						.setMessage("请选择适合您的清晰度")
						.setIcon(R.drawable.smallicon)
						.setPositiveButton("高清版", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								HelperFactory.getInstance().getNav().playVideoinVideoView(FavoriteView.this, video.getPlayurl_mp4_hd(),video);
							}
						})
						.setNeutralButton("清晰版", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									HelperFactory.getInstance().getNav().playVideoinVideoView(FavoriteView.this, video.getPlayurl_mp4_qv(),video);
								}
						})
						.setNegativeButton("流畅版", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								HelperFactory.getInstance().getNav().playVideoinVideoView(FavoriteView.this, video.getPlayurl_mp4_sm(),video);
							}
						})
						.show();
					}else{										
						HelperFactory.getInstance().getNav()
								.playVideoinVideoView(FavoriteView.this, video.getPlayurl264(), video);				
					}
				}		
			} else if (pv.getId() == R.id.video_remove) {
				v.getRootView().setVisibility(View.GONE);
				// The favourite is deleted before the reload below, so the reloaded list no longer
				// contains it.
				HelperFactory.getInstance().getFvvideo()
						.delFavoriteVideo(video);
				// Reloads the favourites after the delete and binds a fresh adapter, newest first
				// as on opening, so the removed video drops out of the list.
				favoritevideo = HelperFactory.getInstance().getFvvideo()
						.start(true);
				ListView fvlist = (ListView) favoriteviews
						.findViewById(R.id.favoriteview_list);
				reversefavoritevideo = new ArrayList<Video>(favoritevideo);
				Collections.reverse(reversefavoritevideo);
				adapter = new FavoriteVideoAdapter(reversefavoritevideo);
				fvlist.setAdapter(adapter);
			} else if (pv.getId() == R.id.video_cancel) {
				v.getRootView().setVisibility(View.GONE);
			}
		}

	}
}
