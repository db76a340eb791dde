/*
 * Base activity for the app's list screens. It wires a bottom navigation bar that opens one of
 * five sibling screens and builds the options menu. It also shows a video's details in a reusable
 * full-screen dialog with play, download, favorite, ad and vote actions. Voting takes two steps:
 * the dialog seeds three zero-count labels and submits a GetVoteUrl op to the command engine,
 * whose exec fetches counts and whose op copies them into the labels and attaches SubmitVoteCtrl.
 * App updates stream the APK on a DownloadNewVersion thread, push progress to every registered
 * update strip and then launch the package installer. Download state lives in static fields, so
 * all subclass screens show the same progress and visibility.
 */
package cn.ixletro.android.activity.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixletro.android.activity.AbstractListActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.Advertisement;
import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.Version;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.entity.VoteQuantity;
import cn.ixletro.android.entity.dataadapter.MyImageListAdapter;
import cn.ixletro.android.helper.ADHelper;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.ServerStub;
import cn.ixletro.android.helper.SyncInvalidate;
import cn.ixletro.android.helper.Utils;
import cn.ixletro.android.helper.misc.PropertyImageView;

import com.adchina.android.ads.AdManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses must implement clearCache; all navigation, dialog and update behaviour is inherited
 * from here.
 */
public abstract class BrowseListActivity extends AbstractListActivity {
	/**
	 * Labels of the three vote buttons in the current video dialog, looked up again on each dialog
	 * build; GetVoteUrl and SubmitVoteCtrl write vote text through them.
	 */
	TextView textview1,textview2,textview3;
	/**
	 * Dialog whose show() does nothing, returned by inflateVideoDialog so a caller that shows the
	 * result displays nothing, because playback or the quality chooser has already started.
	 */
	public class Dummy extends Dialog {

		public Dummy(Context context) {
			super(context);
		}

		/**
		 * Intentionally empty so the dialog never appears on screen.
		 */
		@Override
		public void show() {
		}

	}

	/**
	 * One listener instance shared by every navigation image; it tells the buttons apart by view
	 * id.
	 */
	protected NavCntr navCntr = new NavCntr();
	/**
	 * Poster bound to this activity; openFile uses it to change the update strip's visibility from
	 * the download thread.
	 */
	public SyncInvalidate invalidate = new SyncInvalidate(this);

	/**
	 * Each of the five tab ids maps to one target screen; a tap does nothing when the running
	 * activity's exact class is already that target, e.g. tapping channel_img inside
	 * DisplayChannel.
	 */
	public class NavCntr implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.frontpanel_img) {
				if (BrowseListActivity.this.getClass() != FirstView.class) {
					Intent intent = new Intent(BrowseListActivity.this,
							FirstView.class);
					// REORDER_TO_FRONT brings an existing instance of the target forward instead
					// of stacking a second copy on the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					BrowseListActivity.this.startActivity(intent);
				}
			} else if (id == R.id.channel_img) {
				if (BrowseListActivity.this.getClass() != DisplayChannel.class) {
					Intent intent = new Intent(BrowseListActivity.this,
							DisplayChannel.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					BrowseListActivity.this.startActivity(intent);
				}
			} else if (id == R.id.search_img) {
				if (BrowseListActivity.this.getClass() != RankView.class) {
					Intent intent = new Intent(BrowseListActivity.this,
							RankView.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					BrowseListActivity.this.startActivity(intent);
				}

			} else if (id == R.id.friend_img) {
				if (BrowseListActivity.this.getClass() != SubjectView.class) {
					Intent intent = new Intent(BrowseListActivity.this,
							SubjectView.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					BrowseListActivity.this.startActivity(intent);
				}

			} else if (id == R.id.sousuo_img) {
				if (BrowseListActivity.this.getClass() != Search.class) {
					Intent intent = new Intent(BrowseListActivity.this,
							Search.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					BrowseListActivity.this.startActivity(intent);
				}

			}
		}

	}

	/**
	 * Update strip of the screen most recently resumed or given a strip; openFile and the hide
	 * button change its visibility.
	 */
	public static View liveupdateview = null;
	/**
	 * Set by openFile once the download loop finishes; afterwards a tap on any strip reopens the
	 * installer instead of showing the pause dialog.
	 */
	public static boolean iscompleted = false;
	/**
	 * Absolute path of the downloaded APK, reused when the user taps a completed strip.
	 */
	public static String apkfilename;
	protected VideoDialogCntr videoDialogCntr = new VideoDialogCntr();
	/**
	 * Read by the download loop before each chunk: 0 reads on, 1 sleeps three seconds and checks
	 * again without reading, 2 ends the download without opening the installer.
	 */
	public static int pause = 0;// 1暂停2停止
	private Dialog videodialog;
	/**
	 * Visibility shared by all update strips; the hide button sets GONE, openFile sets VISIBLE,
	 * and onResume applies it to the resumed screen's strip.
	 */
	public static int visible = View.VISIBLE;
	/**
	 * Three vote entries for the open dialog, rebuilt on each dialog build and filled in by index
	 * from GetVoteUrl.op.
	 */
	private List<VoteQuantity> votequantity = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Per-activity views; appendUpdateView removes adView from its container when the update strip
	 * takes its place.
	 */
	private View adView = null;
	private View updateview = null;

	/**
	 * Inflates the ad layout, configures AdManager, and appends the ad after the sibling view's
	 * siblings in that view's parent, which must be a LinearLayout or the cast fails.
	 */
	protected View inflateAdView(Advertisement ad, View rootView, int sibling) {

		adView = getLayoutInflater().inflate(R.layout.adchina, null);
		AdManager.setRefershinterval(20);
		AdManager.setmVideoPlayer(true);
		AdManager.setRelateScreenRotate(this, true);

		// The sibling must already be in rootView; findViewById returning null here would throw
		// before anything is added.
		LinearLayout container = (LinearLayout) rootView.findViewById(sibling).getParent();
		container.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		View neighbor = rootView.findViewById(sibling);
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) neighbor.getLayoutParams();
		// Weight 1 lets the sibling fill the remaining height, so the wrap_content ad keeps its
		// natural size at the bottom.
		layout.weight = 1f;
		neighbor.setLayoutParams(layout);

		return adView;
	}

	/**
	 * Opens the URL stored under the "advertisement" property of the clicked view's advertisement
	 * image.
	 */
	public class OwnADListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			String url = (String) ((PropertyImageView) v.findViewById(R.id.advertisement)).getProperty("advertisement");
			if (url != null && url.trim().length() > 5) {
				HelperFactory.getInstance().getNav().intoBrowsers(BrowseListActivity.this, url);
			} else {
				BrowseListActivity.this.inflateErrorDialog("广告地址错误！");
			}
		}

	}

	/**
	 * Because the strip fields are static and shared, each resumed screen re-points liveupdateview
	 * at its own strip and applies the current visibility, so hiding the strip on one screen
	 * carries over to the others.
	 */
	protected void onResume() {
		super.onResume();

		liveupdateview = updateview;

		if (liveupdateview != null)
			liveupdateview.setVisibility(visible);
	}

	/**
	 * The view must contain all five navigation ids, or the lookup returns null and
	 * setOnClickListener throws.
	 */
	protected void addNavigation(View v) {
		View frontimg = v.findViewById(R.id.frontpanel_img);
		frontimg.setOnClickListener(navCntr);
		View channelimg = v.findViewById(R.id.channel_img);
		channelimg.setOnClickListener(navCntr);

		View searchimg = v.findViewById(R.id.search_img);
		searchimg.setOnClickListener(navCntr);

		View friendimg = v.findViewById(R.id.friend_img);
		friendimg.setOnClickListener(navCntr);

		View sousuoimg = v.findViewById(R.id.sousuo_img);
		sousuoimg.setOnClickListener(navCntr);
	}

	/**
	 * Listeners stay attached; calling addNavigation again makes the views clickable again,
	 * because setOnClickListener turns clickability back on.
	 */
	protected void removeNavigation(View v) {
		View frontimg = v.findViewById(R.id.frontpanel_img);
		frontimg.setClickable(false);
		View channelimg = v.findViewById(R.id.channel_img);
		channelimg.setClickable(false);

		View searchimg = v.findViewById(R.id.search_img);
		searchimg.setClickable(false);

		View friendimg = v.findViewById(R.id.friend_img);
		friendimg.setClickable(false);

		View sousuoimg = v.findViewById(R.id.sousuo_img);
		sousuoimg.setClickable(false);
	}

	/**
	 * Attaches the shared navigation listener, which acts only on the five tab ids it checks.
	 */
	protected void addImageViewCtrl(View v) {
		View imageview01 = v.findViewById(R.id.searchbtn);
		imageview01.setOnClickListener(navCntr);
	}

	/**
	 * The third argument of add is the sort order, so the visible sequence is Information (order
	 * 0), Personal (1), contact us (2), sites (3), push (5), exit (6), whatever their item ids.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
			// The Information item appears only when Constants.business is 1.
			if (Constants.business == 1) {
				menu.add(0, 0, 0, R.string.Information);
			}
			menu.add(0, 1, 1, R.string.Personal);
			menu.add(0, 7, 3, R.string.sites);
			menu.add(0, 6, 2, R.string.contactus);
			menu.add(0, 5, 6, R.string.exitapp);
			// FirstView.isPush must be non-null here; the push-settings item is added only when it
			// equals "1".
			if(FirstView.isPush.equals("1")){
				menu.add(0, 8, 5, R.string.push);//消息设置，有1的开，没有就不开
			}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each case dispatches on the item id given in onCreateOptionsMenu to a navigation helper
	 * call; the base class result is returned either way.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0: {
			HelperFactory.getInstance().getNav().showInformation(this);
			break;
		}
		case 1: {
			HelperFactory.getInstance().getNav().intoJoyBrowsers(this);
			break;
		}
		case 2: {
			HelperFactory.getInstance().getNav().FavoriteViews(this);
			break;
		}
		case 3: {
			HelperFactory.getInstance().getNav().browseDownloaded(this);
			break;
		}
		case 4: {
			HelperFactory.getInstance().getNav().showcopyright(this);
			break;
		}
		case 5: {
			HelperFactory.getInstance().getNav().exit(this);
			break;
		}
		case 6: {
			HelperFactory.getInstance().getNav().contactus(this);
			break;
		}
		case 7: {
			HelperFactory.getInstance().getNav().recommendsites(this);
			break;
		}
		// Last case, so running off its end into the closing brace is harmless.
		case 8:{//消息设置
			Intent intent = new Intent(this, PushSettings.class);
			startActivity(intent);
		}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hook for subclasses to drop whatever cached list data they hold.
	 */
	protected abstract void clearCache();

	/**
	 * Plays the chosen video directly, offering a quality choice first when the conditions below
	 * hold, and returns a Dummy so no detail dialog appears.
	 */
	public Dialog inflateVideoDialog(final Video src, ArrayList<Video> following) {

		// Long-press haptic feedback on the list, forced even if the user disabled it globally.
		findViewById(android.R.id.list).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		// The three-way quality chooser (hd, qv, sm URLs) appears only on a multi-version build,
		// off Wi-Fi, and when a qv URL exists; otherwise the 264 URL plays straight away.
		if (Constants.IS_Multi_Version&&(!ServerStub.isWifiConnected(this)&&src.getPlayurl_mp4_qv()!=null)) {
			new AlertDialog.Builder(this).setTitle("清晰度选择").setMessage("请选择适合您的清晰度").setIcon(R.drawable.smallicon).setPositiveButton("高清版", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseListActivity.this, src.getPlayurl_mp4_hd(), src);
				}
			})
					.setNeutralButton("清晰版", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseListActivity.this, src.getPlayurl_mp4_qv(), src);
						}
					}).setNegativeButton("流畅版", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseListActivity.this, src.getPlayurl_mp4_sm(), src);
						}
					}).show();

		} else
			HelperFactory.getInstance().getNav().playVideoinVideoView(this, src.getPlayurl264(), src);
		return new Dummy(this);
	}

	/**
	 * Builds or refreshes the full-screen detail dialog for src and returns it for the caller to
	 * show; following supplies the list of next videos at the bottom.
	 */
	public Dialog inflateVideoDialogEx(final Video src, final ArrayList<Video> following) {
		// The dialog and its layout are created once per activity and reused; every later call
		// only rebinds listeners and content.
		if (videodialog == null) {
			videodialog = new Dialog(this, R.style.Dialog_Fullscreen);
			videodialog.setContentView(R.layout.videodialog);
		}
		ImageView image1 = (ImageView) videodialog.findViewById(R.id.frontpanel_img);
		ImageView image2 = (ImageView) videodialog.findViewById(R.id.channel_img);
		ImageView image3 = (ImageView) videodialog.findViewById(R.id.friend_img);
		ImageView image4 = (ImageView) videodialog.findViewById(R.id.search_img);
		ImageView image5 = (ImageView) videodialog.findViewById(R.id.sousuo_img);
		image1.setOnClickListener(navCntr);
		image2.setOnClickListener(navCntr);
		image3.setOnClickListener(navCntr);
		image4.setOnClickListener(navCntr);
		image5.setOnClickListener(navCntr);
		////////////////////////////////VOTE///////////////////////////////////	
		textview1 =  (TextView) videodialog.findViewById(R.id.vote1);
		textview2 =  (TextView) videodialog.findViewById(R.id.vote2);
		textview3 =  (TextView) videodialog.findViewById(R.id.vote3);
		// Vote counts arrive through the command engine; until GetVoteUrl.op runs, the labels show
		// the zero placeholders set just below.
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		GetVoteUrl op = new GetVoteUrl();
		op.v = src;
		op.activity = this;
		cmd.submit(op);
		votequantity = new ArrayList<VoteQuantity>();
		VoteQuantity v1 = new VoteQuantity();
		v1.setVote("好喜欢(0)");
		VoteQuantity v2 = new VoteQuantity();
		v2.setVote("很一般(0)");
		VoteQuantity v3 = new VoteQuantity();
		v3.setVote("超无聊(0)");
		votequantity.add(v1);
		votequantity.add(v2);
		votequantity.add(v3);
		textview1.setText(votequantity.get(0).getVote());
		textview2.setText(votequantity.get(1).getVote());
		textview3.setText(votequantity.get(2).getVote());
		final PropertyImageView image = (PropertyImageView) videodialog.findViewById(R.id.video_image);
		final Drawable defdrawable = getResources().getDrawable(R.drawable.joy);
		// The callback swaps in the loaded image, or the default when loading yields null, and
		// reports whether a real image arrived.
		Drawable d = loadDrawable(Constants.POSTEFFECT.ORIGINAL, src.getPicUrl(), new InnerImageLoader.ImageCallback() {

			@Override
			public boolean imageLoaded(Drawable imageDrawable, String imageUrl) {

				boolean hasDrawable = false;
				if (imageDrawable != null)
					hasDrawable = true;

				image.setImageDrawable(!hasDrawable ? defdrawable : imageDrawable);

				return hasDrawable;
			}

		}, defdrawable);
		// A null immediate result shows the default picture until the callback, if it runs,
		// replaces it.
		if (d == null)
			image.setImageDrawable(defdrawable);
		else
			image.setImageDrawable(d);

		TextView title = (TextView) videodialog.findViewById(R.id.videoTitle);
		title.setText(src.getName());

		TextView videotvLen = (TextView) videodialog.findViewById(R.id.videotvLen);
		videotvLen.setText("【时长】：" + src.getLength());

		TextView videoSize = (TextView) videodialog.findViewById(R.id.videoSize);
		videoSize.setText("【大小】：" + src.getSize());

		TextView detailed_text = (TextView) videodialog.findViewById(R.id.detailed_text);
		detailed_text.setText("【详细介绍】：" + src.getDesc());

		// Each action image stores src as a property so the shared VideoDialogCntr knows which
		// video was tapped.
		setVideoDialogItemListener(videodialog, src, R.id.plays_video, this);
		setVideoDialogItemListener(videodialog, src, R.id.download_video, this);
		setVideoDialogItemListener(videodialog, src, R.id.favorite_video, this);
		final PropertyImageView imageGuangGao = (PropertyImageView) videodialog.findViewById(R.id.guang_gao0);
		// The ad image is shown and made clickable only when the normal ad is on; otherwise it is
		// removed from the layout with GONE.
		if (HelperFactory.getInstance().getADHelper().isNormalADOn()) {
			Drawable dGuangGao = loadDrawable(Constants.POSTEFFECT.ORIGINAL, HelperFactory.getInstance().getADHelper().getNormalADUrl(), new InnerImageLoader.ImageCallback() {

				@Override
				public boolean imageLoaded(Drawable imageDrawable, String imageUrl) {

					boolean hasDrawable = false;
					if (imageDrawable != null)
						hasDrawable = true;

					if (hasDrawable) {
						imageGuangGao.setImageDrawable(imageDrawable);
					}

					return hasDrawable;
				}

			}, null);

			// Unlike the cover, the ad callback and this branch only set an image when one loaded,
			// since there is no default ad picture.
			if (dGuangGao != null)
				imageGuangGao.setImageDrawable(dGuangGao);
			setVideoDialogItemListener(videodialog, src, R.id.guang_gao0, this);
		} else {

			imageGuangGao.setVisibility(View.GONE);
		}

		// Rows come from following, which grabFollowingVideoes fills with up to five videos whose
		// positions point back into the main list.
		MyImageListAdapter adapter = new MyImageListAdapter(this, following, defdrawable, null);
		ListView l = (ListView) videodialog.findViewById(R.id.dialoglist);
		l.setAdapter(adapter);

		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// position indexes the dialog list, while inside.getPosition() is the video's
				// index in the activity's main list, set by grabFollowingVideoes.
				Video inside = following.get(position);
				ListView parentlist = (ListView) findViewById(android.R.id.list);

				ListAdapter a = parentlist.getAdapter();

				// Builds a fresh row view for that index and replays the click as if the user had
				// tapped the main list, reusing the subclass's onListItemClick.
				onListItemClick(parentlist, a.getView(inside.getPosition(), null, null), inside.getPosition(), a.getItemId(inside.getPosition()));
			}

		});

		return videodialog;
	}

	/**
	 * Fetches vote counts and submit URLs for video v; exec does the request and op applies the
	 * result to the dialog's three labels.
	 */
	public class GetVoteUrl extends AbstractOp {

		private static final long serialVersionUID = -5100478559877908582L;
		public Video v;
		public List<VoteQuantity> onlinevote;
		@Override
		protected void exec() throws Exception {
			// Uses the cached server stub, keyed by the video id.
			onlinevote = HelperFactory.getInstance().getCachedServerStub().requestVoteQuantity(v.getVideoid());
		}
		@Override
		protected void op() throws Exception {
			// Copies by index into the placeholder list, so the reply may hold at most three
			// entries; with fewer, the remaining labels keep their zero placeholders.
			for(int i=0;i<onlinevote.size();i++){
				VoteQuantity t = onlinevote.get(i);
				votequantity.get(i).setSubmiturl(t.getSubmiturl());
				votequantity.get(i).setVote(t.getVote());
				
			}
			textview1.setText(votequantity.get(0).getVote());
			textview2.setText(votequantity.get(1).getVote());
			textview3.setText(votequantity.get(2).getVote());
			// Each label gets its own listener, but all share the same list and video id; the
			// listener picks the entry by the clicked view's id.
			textview1.setOnClickListener(new SubmitVoteCtrl(votequantity,v.getVideoid()));
			textview2.setOnClickListener(new SubmitVoteCtrl(votequantity,v.getVideoid()));
			textview3.setOnClickListener(new SubmitVoteCtrl(votequantity,v.getVideoid()));
			textview1.invalidate();
			textview2.invalidate();
			textview3.invalidate();
		}
		
	}
	/**
	 * Submits one vote on a click and shows the updated count returned by the server.
	 */
	public class SubmitVoteCtrl implements View.OnClickListener {
		List<VoteQuantity> votequantity;
		String videoid;
		/**
		 * Reused across clicks; it is reset to null on failure so a reply from an earlier click is
		 * never shown again.
		 */
		List<VoteQuantity> submitvote;
		public SubmitVoteCtrl(List<VoteQuantity> votequantity,String videoid) {
			this.votequantity = votequantity;
			this.videoid = videoid;
		}

		@Override
		public void onClick(View v) {

			// vote1, vote2 and vote3 map to indexes 0, 1 and 2 of both the stored list and the
			// reply, e.g. tapping vote2 sends entry 1's submit URL and shows reply entry 1.
			int id = v.getId();
			// 获取请求url
			if (id == R.id.vote1) {
				try {
					submitvote = HelperFactory.getInstance().getServerStub().submitVoteQuantity(votequantity.get(0).getSubmiturl());
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception the label stays unchanged and no success toast appears.
					submitvote = null;
				}
				// 提交失败时 submitvote 为空，不提示成功
				if (submitvote != null) {
					textview1.setText(submitvote.get(0).getVote());
					Toast.makeText(BrowseListActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
				}
			} else if (id == R.id.vote2) {
				try {
					submitvote = HelperFactory.getInstance().getServerStub().submitVoteQuantity(votequantity.get(1).getSubmiturl());
				} catch (Exception e) {
					e.printStackTrace();
					submitvote = null;
				}
				if (submitvote != null) {
					textview2.setText(submitvote.get(1).getVote());
					Toast.makeText(BrowseListActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
				}
			} else if (id == R.id.vote3) {
				try {
					submitvote = HelperFactory.getInstance().getServerStub().submitVoteQuantity(votequantity.get(2).getSubmiturl());
				} catch (Exception e) {
					e.printStackTrace();
					submitvote = null;
				}
				if (submitvote != null) {
					textview3.setText(submitvote.get(2).getVote());
					Toast.makeText(BrowseListActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
				}

			} 
		}
	}
	/**
	 * Handles the four action images in the detail dialog, reading the video from the
	 * "PROPERTY_VIDEO" property set by setVideoDialogItemListener.
	 */
	public class VideoDialogCntr implements View.OnClickListener {

		public void onClick(View v) {

			PropertyImageView pv = (PropertyImageView) v;

			final Video video = (Video) pv.getProperty("PROPERTY_VIDEO");

			// Lookups of the existing download record and favorite entry for this video; either is
			// null when none exists.
			DownloadVideo dv = HelperFactory.getInstance().getVideoDownload().statDownloadVideo(video);

			Video iv = HelperFactory.getInstance().getFvvideo().statFavoriteVideo(video);

			if (pv.getId() == R.id.plays_video) {

				// A finished download plays from the local file instead of streaming.
				if (dv != null && "VIDEO_COMPLETED".equals(dv.status)) {
					String path = HelperFactory.getInstance().getVideoFileHandler().getAbsolutePath(dv.filename);

					HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseListActivity.this, path, video);
				} else {
					// joyMoney 0 means free and follows the same quality-choice rule as
					// inflateVideoDialog; a positive value goes through the paid-play flow; a
					// negative value does nothing.
					if (video.getJoyMoney() == 0) {
						if((Constants.IS_Multi_Version&&(!ServerStub.isWifiConnected(BrowseListActivity.this)&&video.getPlayurl_mp4_qv()!=null))){
							new AlertDialog.Builder(BrowseListActivity.this).setTitle("清晰度选择").setMessage("请选择适合您的清晰度").setIcon(R.drawable.smallicon).setPositiveButton("高清版", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseListActivity.this, video.getPlayurl_mp4_hd(), video);
								}
							}).setNeutralButton("清晰版", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseListActivity.this, video.getPlayurl_mp4_qv(), video);
								}
							}).setNegativeButton("流畅版", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseListActivity.this, video.getPlayurl_mp4_sm(), video);
								}
							}).show();
						}else{
							HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseListActivity.this, video.getPlayurl264(), video);
						}

					} else if (video.getJoyMoney() > 0) {
						HelperFactory.getInstance().getNav().playPayVideo(BrowseListActivity.this, video);
					}
				}

			} else if (pv.getId() == R.id.download_video) {
				// 下载视频
				if (dv != null && "VIDEO_COMPLETED".equals(dv.status)) {
					HelperFactory.getInstance().getNav().browseDownloaded(BrowseListActivity.this);
				} else {
					// Without a download record, a free video is queued and the downloading screen
					// opens, while a paid one goes through the paid-download flow; an unfinished
					// record just opens the downloading screen.
					if (dv == null) {
						if (video.getJoyMoney() == 0) {
							HelperFactory.getInstance().getVideoDownload().addDownloadVideo(video);
							HelperFactory.getInstance().getNav().browseDownloading(BrowseListActivity.this);
						} else if (video.getJoyMoney() > 0) {
							HelperFactory.getInstance().getNav().downloadPayVideo(BrowseListActivity.this, video);
						}
					} else {
						HelperFactory.getInstance().getNav().browseDownloading(BrowseListActivity.this);
					}
				}
			} else if (pv.getId() == R.id.favorite_video) {
				// A video not yet in favorites is added first; both branches then open the
				// favorites screen.
				if (iv != null) {
					HelperFactory.getInstance().getNav().FavoriteViews(BrowseListActivity.this);
				} else if (iv == null) {
					HelperFactory.getInstance().getFvvideo().addFavoriteVideo(video);
					HelperFactory.getInstance().getNav().FavoriteViews(BrowseListActivity.this);
				}

			} else if (pv.getId() == R.id.guang_gao0) {
				// The ad setting is checked again at click time, so turning the ad off after the
				// dialog was built makes the click do nothing.
				if (HelperFactory.getInstance().getADHelper().isNormalADOn())
					HelperFactory.getInstance().getNav().intoBrowsers(BrowseListActivity.this, HelperFactory.getInstance().getADHelper().getNormalADUrl());
			}

		}

	}

	/**
	 * The view with the given id must be a PropertyImageView; the stored video is what
	 * VideoDialogCntr reads back.
	 */
	private void setVideoDialogItemListener(Dialog convertDialog, Video src, int id, Context ctxt) {

		PropertyImageView view = (PropertyImageView) convertDialog.findViewById(id);
		view.setOnClickListener(videoDialogCntr);
		view.setProperty("PROPERTY_VIDEO", src);
	}

	/**
	 * Returns up to five Video items that follow v in src, skipping entries that are not videos,
	 * and records each one's index in src via setPosition.
	 */
	public static ArrayList<Video> grabFollowingVideoes(Video v, ArrayList src, int num) {

		int idx = src.indexOf(v);
		ArrayList<Video> ret;
		// src.indexOf uses equals; when v is absent the result is an empty list.
		if (idx != -1) {
			ret = new ArrayList<Video>();

			for (int i = idx + 1; i < src.size(); ++i) {

				Object o = src.get(i);
				// Example: src = [A, header, B, C] and v = A gives [B, C] with positions 2 and 3,
				// the header being skipped.
				if (o instanceof Video) {
					ret.add((Video) o);
					((Video) o).setPosition(i);
				}

				// Stops at five results, e.g. after nine following videos only the first five are
				// returned.
				if (ret.size() == 5)
					break;
			}
		} else {
			ret = new ArrayList<Video>();
		}

		return ret;
	}

	/**
	 * Background thread that downloads the APK described by a Version and then opens the
	 * installer.
	 */
	private class DownloadNewVersion extends Thread {

		private Version version = null;

		public DownloadNewVersion(Version version) {
			super();
			this.version = version;
		}

		/**
		 * Streams the APK into the video file area in 5 KB chunks, updating the static progress
		 * fields and all strips after each chunk.
		 */
		private void getNewVersiondata() {

			String strURL = version.getApkurl();

			// Splits the URL at the last dot and the last slash, e.g. ".../files/client.APK" gives
			// fileNa "client" and fileEx "apk".
			fileEx = strURL.substring(strURL.lastIndexOf(".") + 1, strURL.length()).toLowerCase();
			fileNa = strURL.substring(strURL.lastIndexOf("/") + 1, strURL.lastIndexOf("."));

			Log.i("url:", strURL);
			Log.i("extra:", fileEx);
			Log.i("name:", fileNa);
			InputStream is = null;
			// Reset so a new download's progress starts from zero in every strip.
			progress = 0;
			try {
				HttpURLConnection huc = ServerStub.getURLConnection(strURL);

				is = huc.getInputStream();

				// Taken from the Content-Length header; HttpURLConnection reports -1 when the
				// server sends none.
				length = huc.getContentLength();

				FileOutputStream fos = HelperFactory.getInstance().getVideoFileHandler().openFileOutput(fileNa + "." + fileEx, false);

				String currentTempFilePath = HelperFactory.getInstance().getVideoFileHandler().getAbsolutePath(fileNa + "." + fileEx);

				byte[] buf = new byte[5 * 1024];
				int numread;
				// 每读一次数据往ProgressBar里累加progress
				while (true) {

					// The pause flag is checked before every read, so a pause takes effect within
					// one chunk and resuming continues from the same stream position.
					if (pause == 1) {
						// 暂停3秒
						Thread.sleep(3000);
						continue;
					} else if (pause == 2) {
						return;// 结束下载
					} else {
						// read returns -1 at end of stream, which ends the loop and leads to
						// openFile.
						if ((numread = is.read(buf)) <= 0)
							break;

						progress += numread;// 累加

						fos.write(buf, 0, numread);

						update(fileNa, fileEx, progress, length);
					}

				}

				// 下载完毕自动弹出框

				openFile(currentTempFilePath);

			} catch (Exception e) {
				// Any failure, including the connection or file open, is only printed; the
				// installer is not opened and iscompleted stays false.
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}

		/**
		 * The whole download runs on this thread, off the UI thread.
		 */
		@Override
		public void run() {
			getNewVersiondata();
		}

	}

	/**
	 * Written by the download thread and read by update's posts and by appendUpdateView when it
	 * rebuilds a strip on a new screen.
	 */
	public static int length, progress;
	public static String fileNa, fileEx;

	/**
	 * Parameters shadow the static fields so the posted runnable uses the values from the moment
	 * of posting, not whatever the thread has written since.
	 */
	private void update(final String fileNa, final String fileEx, final int progress, final int length) {

		// Views may only be touched on the UI thread, so the refresh is posted rather than run on
		// the download thread.
		getInvalidate().post(new Runnable() {

			public void run() {
				// Walks every registered strip so all screens show the same progress.
				Iterator<View> iter = updateviews.iterator();

				for (; iter.hasNext();) {

					View v = iter.next();

					updateview(v);

				}

			}

			public void updateview(View v) {
				if (v != null) {

					TextView vtxt = (TextView) v.findViewById(R.id.txt_updatefile);
					vtxt.setText(fileNa + "." + fileEx);

					ProgressBar progressbar = (ProgressBar) v.findViewById(R.id.progress);

					TextView txt = (TextView) v.findViewById(R.id.txt_progress);

					// Percent done by integer division, e.g. 2560 bytes of 10240 gives 25.
					int res = progress * 100 / length;
					progressbar.setProgress(res);

					String ftxt = Utils.translateFileSize(progress);
					String ptxt = Utils.translateFileSize(length);
					txt.setText(ftxt + "/" + ptxt);

				}

			}

		});

	}

	/**
	 * Records the finished file, marks the download complete, makes the strip visible again and
	 * asks the system to open the APK.
	 */
	private void openFile(String curr) {
		apkfilename = curr;
		iscompleted = true;
		visible = View.VISIBLE;
		// Posted because openFile is first called from the download thread.
		invalidate.post(new Runnable() {

			@Override
			public void run() {
				if (liveupdateview != null)
					liveupdateview.setVisibility(visible);
			}

		});

		Intent intent = new Intent();
		// NEW_TASK starts the installer in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The APK MIME type is what routes the intent to the package installer.
		intent.setDataAndType(Uri.parse("file://" + curr), "application/vnd.android.package-archive"); // 打开APK类型
		startActivity(intent);

	}

	/**
	 * Fetches the newest version description synchronously on the calling thread, then starts the
	 * download and adds the progress strip.
	 */
	protected void updateVersion(View rootView, int sibling) {

		// The update URL comes from ADHelper.urlUpdates.
		Version version = getNextVersion(ADHelper.urlUpdates);

		new DownloadNewVersion(version).start();

		appendUpdateView(rootView, sibling);
	}

	/**
	 * Places this screen's update strip after the sibling, replacing any ad view, and registers it
	 * for progress updates.
	 */
	protected void appendUpdateView(View rootView, int sibling) {

		// Inflated only once per activity; later calls reuse the same strip and only re-add it to
		// the layout.
		if (updateview == null) {
			updateview = getLayoutInflater().inflate(R.layout.updatetransfering, null);
			// After completion no more update posts arrive, so a strip built on a new screen is
			// filled from the static fields directly.
			if (iscompleted) {

				TextView vtxt = (TextView) updateview.findViewById(R.id.txt_updatefile);
				vtxt.setText(fileNa + "." + fileEx);

				ProgressBar progressbar = (ProgressBar) updateview.findViewById(R.id.progress);

				TextView txt = (TextView) updateview.findViewById(R.id.txt_progress);

				int res = progress * 100 / length;
				progressbar.setProgress(res);

				String ftxt = Utils.translateFileSize(progress);
				String ptxt = Utils.translateFileSize(length);
				txt.setText(ftxt + "/" + ptxt);

			}
		}
		// Uses the shared visibility so a strip hidden elsewhere stays hidden here.
		updateview.setVisibility(visible);
		updateview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A completed download reopens the installer; otherwise a dialog offers hide,
				// pause or resume, and return.
				if (iscompleted) {
					// 打开对应应用

					openFile(apkfilename);
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(BrowseListActivity.this)
							.setTitle("文件更新")
							// 设置对话框标题
							.setMessage("是否继续下载文件")
							// 设置显示的内容
							.setIcon(R.drawable.smallicon)
							// 设置这个对话框的icon
							.setPositiveButton("隐藏", new DialogInterface.OnClickListener() {// 设置确定按钮
								public void onClick(DialogInterface dialog, int whichButton) {
									// Writes the shared flag, so the strip stays hidden on other
									// screens too when they resume.
									visible = View.GONE;
									liveupdateview.setVisibility(visible);
								}
							});

					// The middle button toggles: while running (0) it sets 1 to pause; otherwise
					// it sets 0 to resume.
					if (pause == 0) {
						alert.setNeutralButton("暂停下载", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								pause = 1;
							}

						});
					} else {
						alert.setNeutralButton("恢复下载", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								pause = 0;
							}

						});
					}

					alert.setNegativeButton("返回",// 设置取消按钮
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();// 让弹出框显示
				}
			}

		});

		// Same layout rule as inflateAdView: the sibling's parent must be a LinearLayout, and the
		// strip goes after the existing views.
		LinearLayout container = (LinearLayout) rootView.findViewById(sibling).getParent();
		if (adView != null)
			container.removeView(adView);
		container.addView(updateview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Registered in the static list so progress updates reach this strip.
		updateviews.add(updateview);
		// This screen's strip becomes the one openFile and the hide button act on.
		liveupdateview = updateview;

		View neighbor = rootView.findViewById(sibling);
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) neighbor.getLayoutParams();
		layout.weight = 1f;
		neighbor.setLayoutParams(layout);
	}

	/**
	 * Every update strip appended on any screen; update refreshes each of them.
	 */
	public static ArrayList<View> updateviews = new ArrayList<View>();

	/**
	 * Delegates to the cached server stub with the given update URL.
	 */
	private Version getNextVersion(String updateurl) {

		return HelperFactory.getInstance().getCachedServerStub().retrNewVersion(updateurl);
	}

}
