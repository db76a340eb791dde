/*
 * Builds the app's home screen: it shows a welcome layout with a loading percentage, fetches the
 * update info and the first page, then replaces the welcome layout with a list whose rows come
 * from firstInfo. DispFirstView does the work in two steps: exec gathers data into the activity's
 * fields and op builds the UI from them, so op depends on exec having run. FirstViewProgressUpdate
 * polls the shared server progress once a second and writes it into the overlay from addWindow
 * until op interrupts it. List rows are Title headers, Videos, Categories and one recommendation
 * grid, each served by FirstListAdapter, with GridAdapter filling the grid. Push-service start or
 * stop is decided at creation from a server flag and a user preference.
 */
package cn.ixletro.android.activity.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.Advertisement;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.FirstAll;
import cn.ixletro.android.entity.Title;
import cn.ixletro.android.entity.Version;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.ADHelper;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.PushNewsService;
import cn.ixletro.android.helper.misc.PropertyGridView;
import cn.ixletro.android.helper.misc.PropertyImageView;
import cn.ixletro.android.helper.misc.PropertyTextView;
import cn.ixletro.android.helper.misc.URLProgress;
import cn.ixletro.android.helper.xml.NewsHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstView extends BrowseListActivity {

	private Version version;
	/**
	 * True unless the server's update flag, trimmed, equals "1"; when true the upgrade dialog
	 * offers no button to postpone.
	 */
	private boolean isForceUpdate;
	/**
	 * Set in exec and read in op to decide whether the upgrade dialog appears at all.
	 */
	private boolean hasNewVersion;

	private FirstListAdapter videolist;
	private RecommandListAdapter recommendlist;
	private Drawable defdrawable;
	private LinearLayout firstview = null;
	private FirstAll firstPage;
	/**
	 * Home rows in display order; each element is a Title, a Video, a Category or a List of
	 * Category for the recommendation grid, and FirstListAdapter picks the row layout by that
	 * runtime type.
	 */
	private ArrayList<Object> firstInfo;

	private FirstImagePopup fipp = new FirstImagePopup();
	private FirstViewProgressUpdate progressUpdater = new FirstViewProgressUpdate();

	private int screenWidth;
	private int screenHeight;

	/**
	 * Static, so it is shared by every instance; getPushEnable overwrites it from the server feed,
	 * where "1" lets the push service start and "0" stops it.
	 */
	public static String isPush = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Picks the update-check and ad URLs by the business constant; each of the three cases
		// shows the welcome layout while loading. Any other value sets no layout and leaves the
		// URLs unchanged.
		switch (cn.ixletro.android.helper.Constants.business) {
		case 0:
			ADHelper.urlUpdates = getResources().getString(R.string.update);
			// 欢迎画面
			setContentView(R.layout.welcome);
			ADHelper.urlPBA = getResources().getString(
					R.string.play_before_ad);
			ADHelper.urlIPADS = getResources().getString(
					R.string.introduction_page_ads);
			break;
		case 1:
			ADHelper.urlUpdates = getResources().getString(
					R.string.updateBusiness);
			// 欢迎画面
			setContentView(R.layout.welcome);
			ADHelper.urlPBA = getResources().getString(
					R.string.play_before_ad);
			ADHelper.urlIPADS = getResources().getString(
					R.string.introduction_page_ads);
			break;
		case 2:
			ADHelper.urlUpdates = getResources().getString(
					R.string.update);
			// 欢迎画面
			setContentView(R.layout.welcome);
			ADHelper.urlPBA = "http://3g.videosite.example/pps/s.py?pg=c&gd=22&cd=23639";
			ADHelper.urlIPADS = "http://3g.videosite.example/pps/s.py?pg=c&gd=22&cd=23640";
			break;
		}
		

		AbstractOp op;
		CmdEngine cmd;

		// DispFirstView gets this activity so its op step can replace the welcome layout.
		cmd = HelperFactory.getInstance().getDealer();
		op = new DispFirstView();
		op.activity = this;
		cmd.submit(op);

		// Starts the percentage refresh for the welcome overlay; op interrupts this thread once
		// the page is ready.
		progressUpdater.start();

		this.initPushService();

	}

	public class DispFirstView extends AbstractOp {

		private static final long serialVersionUID = 8250701387020735546L;

		protected void exec() throws Exception {

			HelperFactory.getInstance().getServerStub().installUserId();

			// The shared progress object reports two steps: step 1 covers the user id, ad settings
			// and version check, step 2 the first-page request; the polling thread turns this into
			// the shown percentage.
			HelperFactory.getInstance().getServerStub().progress.allsteps = 2;// 获取两个Part的过程
			HelperFactory.getInstance().getServerStub().progress.currentstep = 1;
			HelperFactory.getInstance().getADHelper().initADsetting();// 初始化广告设置

			 hasNewVersion = isNewVersionExist();

			HelperFactory.getInstance().getServerStub().progress.currentstep++;

			firstPage = HelperFactory.getInstance().getServerStub()
					.retrFirstPage(Constants.FIRSTVIEWSECTION);

			// Both counters are reset once the page has arrived, clearing the two-step count set
			// above.
			HelperFactory.getInstance().getServerStub().progress.currentstep = 0;
			HelperFactory.getInstance().getServerStub().progress.allsteps = 0;

			firstInfo = firstPage.getArrayList();
			firstInfo.trimToSize();

			// Recommendations go in as a single element at index 0 of the page list, so they
			// render as one grid row above the others; with no recommendations no grid row is
			// added.
			if(firstPage.getRecommendInfo().size()>0) {
				firstPage.getArrayList().add(0, firstPage.getRecommendInfo());
			}
		}

		protected void op() throws Exception {

			// Stops the polling thread before removeWindow below takes away the overlay it writes
			// into.
			progressUpdater.interrupt();// notify finish loading.

			inflateFirstView();
			setContentView(firstview);
			defdrawable = getResources().getDrawable(R.drawable.joy);
			setListAdapter(getVideoListAdapter());
			removeWindow();
			addNavigation(firstview);
			
			
			// The positive button always starts the upgrade; a dismiss button is added only when
			// the update is not forced.
			if(hasNewVersion)
			{
				AlertDialog.Builder b = new AlertDialog.Builder(
						FirstView.this)
				.setTitle("提示")
				.setMessage("发现新版本，是否升级?")
				.setIcon(R.drawable.smallicon)
				.setPositiveButton("立即升级",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										updateVersion(
												firstview,
												android.R.id.list);
										
									}
								});

				if (!isForceUpdate) {
					b.setNegativeButton("稍后再说",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {

								}
							});
				}

				b.show();
			}
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Only Video and Category rows react; Title headers and the grid row do nothing here. The
		// preview dialog gets the tapped video plus a list built by grabFollowingVideoes from
		// firstInfo with a limit argument of 5.
		if (firstInfo.get(position) instanceof Video) {
			Dialog previewdialog = super.inflateVideoDialog((Video) firstInfo
					.get(position),
					grabFollowingVideoes((Video) firstInfo.get(position),
							firstInfo, 5));
			previewdialog.show();
		} else if (firstInfo.get(position) instanceof Category) {
			Category c = (Category) firstInfo.get(position);
			// A non-null second category URL opens the TV/animation subject screen with the whole
			// Category; otherwise the subject video list opens by URL and title.
			if (c.getCategoryurl2() != null) {
				HelperFactory.getInstance().getNav()
						.intosubjectTVAnim(this, c);
			} else {
				HelperFactory.getInstance().getNav()
						.intosubjectvideo(this, c.getUrl(), c.getTitle());
			}
		}
	}



	/**
	 * Handles the more button on a Title header row, where getView stores the Title under
	 * "morebutton". The first and third names compared below, ignoring case, open the TV channel
	 * with url3, the second opens the variety channel, and any other name opens a plain channel
	 * with url.
	 */
	public class FirstImagePopup implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Title title = (Title) ((PropertyTextView) v
					.findViewById(R.id.morebutton)).getProperty("morebutton");

			if (title.getCategoryname().equalsIgnoreCase("热播剧集")) {
				HelperFactory.getInstance().getNav()
						.intoTVChannel(FirstView.this, title.getUrl3());
			} else if (title.getCategoryname().equalsIgnoreCase("综艺节目")) {
				HelperFactory.getInstance().getNav()
						.intoVarietyChannel(FirstView.this, title.getUrl());
			} else if (title.getCategoryname().equalsIgnoreCase("热火动漫")) {
				HelperFactory.getInstance().getNav()
						.intoTVChannel(FirstView.this, title.getUrl3());
			} else {
				HelperFactory.getInstance().getNav()
						.intoChannel(FirstView.this, title.getUrl());
			}

		}

	}

	/**
	 * Builds rows straight from firstInfo rather than from ArrayAdapter's own storage, which stays
	 * empty; getCount therefore follows firstInfo's size.
	 */
	public class FirstListAdapter extends ArrayAdapter<Object> {

		/**
		 * Each row view is built once per position and returned on every later call, ignoring
		 * convertView; flushCache is the only way to drop them.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public FirstListAdapter(Activity activity) {
			super(activity, 0);
		}

		public void flushCache() {
			viewMap.clear();
		}

		@Override
		public int getCount() {
			return firstInfo.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
				throws IndexOutOfBoundsException {
			View hasview;
			if ((hasview = viewMap.get(position)) == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A Title becomes a header with a more button, a Video a detail row, an ArrayList
				// the recommendation grid and a Category a small channel row; any other type
				// leaves hasview null.
				if (firstInfo.get(position) instanceof Title) {

					View addView = inflater.inflate(R.layout.video_listview,
							null);

					TextView tv = (TextView) addView
							.findViewById(R.id.channeltitle);
					Title title = (Title) firstInfo.get(position);
					tv.setText(title.getCategoryname());
					PropertyTextView piv = (PropertyTextView) addView
							.findViewById(R.id.morebutton);
					piv.setProperty("morebutton", title);
					piv.setOnClickListener(fipp);
					
					hasview = addView;

				} else if (firstInfo.get(position) instanceof Video) {

					View rowView = inflater.inflate(R.layout.video, null);

					Video video = (Video) firstInfo.get(position);

					TextView video_Title = (TextView) rowView
							.findViewById(R.id.video_Title);
					video_Title.setText(video.getName());

					TextView video_desc_1 = (TextView) rowView
							.findViewById(R.id.video_desc_1);
					video_desc_1.setText("【简介】" + video.getDesc());
					TextView video_tvLen = (TextView) rowView
							.findViewById(R.id.video_tvLen);
					video_tvLen.setText("【时长】" + video.getLength());
					TextView video_Size = (TextView) rowView
							.findViewById(R.id.video_Size);
					video_Size.setText("【人气】" + video.getPv());

					final ImageView image = (ImageView) rowView
							.findViewById(R.id.video_image);

					// The callback shows the loaded picture, or defdrawable when none came back,
					// and reports whether one arrived.
					loadDrawable(
							cn.ixletro.android.helper.Constants.POSTEFFECT.ORIGINAL,
							video.getPicUrl(), new InnerImageLoader.ImageCallback() {
								@Override
								public boolean imageLoaded(
										Drawable imageDrawable, String imageUrl) {
									boolean hasDrawable = imageDrawable != null;
									image
											.setImageDrawable((!hasDrawable ? defdrawable
													: imageDrawable));
									return hasDrawable;
								}
							}, null);
					hasview = rowView;
				} else if (firstInfo.get(position) instanceof ArrayList) {
					List<Category> recommendtvs = (List<Category>) firstInfo
							.get(position);

					View addView = inflater.inflate(R.layout.gridviewrecommend, null);
					final GridView gridview = (GridView) addView.findViewById(R.id.gridview_recommend);
					 
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridview
							.getLayoutParams();
					 
					// 获取屏幕分辨率
					DisplayMetrics dm = new DisplayMetrics();
					// Screen width sets the grid's cell size: for 5 categories on a 480-pixel
					// width, (5+2)/3 = 2 rows of 480/3 = 160 pixels, so the grid is 320 pixels
					// high.
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					screenWidth = dm.widthPixels;
					screenHeight = dm.heightPixels;
					// A list row measures a wrap_content grid one row high: give it every row, cells square.
					layoutParams.height = (recommendtvs.size() + 2) / 3 * (screenWidth / 3);
					
					
					// Consumes every touch on the grid: the grid first runs its own onTouchEvent
					// for its pressed and scroll state, then on finger up it gives haptic feedback
					// and opens the category a cell stored.
					gridview.setOnTouchListener(new View.OnTouchListener() {	
					        public boolean onTouch(View v, MotionEvent event) { 
					        	
							v.onTouchEvent(event);

							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// 当手指按下的时候

								gridview.setPressed(true);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								// 当手指离开的时候
								ListView lv = (ListView) v.getParent().getParent();
								lv.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 0);

								// A GridAdapter item's touch listener stores the touched Category on
								// this grid under "BUNDLE_CATEGORY". Before any image is touched there is
								// none, and a touch on the grid's spacing then opens nothing.
								final Category cat = (Category) ((PropertyGridView) v).getProperty("BUNDLE_CATEGORY");
								
								if (cat != null) {
									// Posting lets the touch handling return before the next
									// screen is opened.
									invalidate.post(new Runnable() {
										public void run() {
											// A non-null url2 chooses the TV/animation subject
											// screen, the same split as in onListItemClick.
											if (cat.getUrl2() != null) {
												HelperFactory.getInstance().getNav().intosubjectTVAnim(FirstView.this, cat);
											} else {
												HelperFactory.getInstance().getNav().intosubjectvideo(FirstView.this, cat.getUrl(), cat.getTitle());
											}
										}
										}
										);
								}
							}						
							return true;
						}
					});
					
					GridAdapter adapter = new GridAdapter();
					adapter.setList(recommendtvs);
					gridview.setAdapter(adapter);
					hasview = addView;
					
					
					
		
				} else if (firstInfo.get(position) instanceof Category) {
					View rowView = inflater.inflate(R.layout.smallchannel, null);

					Category category = (Category) firstInfo.get(position);

					TextView channel_title = (TextView) rowView
							.findViewById(R.id.channel_title);
					channel_title.setText(category.getTitle());

					TextView channel_subtitle = (TextView) rowView
							.findViewById(R.id.channel_subtitle);
					channel_subtitle.setText(category.getThumbnail());

					final PropertyImageView imageView = (PropertyImageView) rowView
							.findViewById(R.id.channel_icon);

					// A non-null return from loadDrawable is shown at once; otherwise defdrawable
					// fills the icon until the callback supplies the image, or defdrawable again
					// on failure.
					Drawable d = loadDrawable(
							cn.ixletro.android.helper.Constants.POSTEFFECT.ORIGINAL,
							category.getRegularIcon(), new InnerImageLoader.ImageCallback() {
								@Override
								public boolean imageLoaded(
										Drawable imageDrawable, String imageUrl) {
									boolean hasDrawable = imageDrawable != null;
									imageView
											.setImageDrawable((!hasDrawable ? defdrawable
													: imageDrawable));
									return hasDrawable;
								}
							}, defdrawable);

					if (d == null) {
						imageView.setImageDrawable(defdrawable);
					} else {
						imageView.setImageDrawable(d);
					}
					hasview = rowView;
				}

				// Keyed by position only: if firstInfo changes order, call flushCache or old rows
				// reappear at their former positions.
				viewMap.put(position, hasview);
			}
			return hasview;
		}

	}

	

	/**
	 * Inflates the home layout only once and reuses it on later calls; the ad view is attached
	 * relative to the list id during that first inflation.
	 */
	private LinearLayout inflateFirstView() {
		if (firstview == null) {
			firstview = (LinearLayout) getLayoutInflater().inflate(
					R.layout.firstview, null);
			inflateAdView(Advertisement.inst, firstview, android.R.id.list);

			ListView lv = (ListView) firstview.findViewById(android.R.id.list);
			// Keeps focus on the rows themselves rather than their child views.
			lv.setItemsCanFocus(false);
		}

		return firstview;
	}

	/**
	 * One adapter per activity, so clearCache flushes the same instance the list shows.
	 */
	private FirstListAdapter getVideoListAdapter() {
		if (videolist == null) {
			videolist = new FirstListAdapter(this);
		}

		return videolist;
	}

	private RecommandListAdapter getRecommendListAdapter() {
		if (recommendlist == null) {
			recommendlist = new RecommandListAdapter(this);
		}

		return recommendlist;
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化推送服务
	 */
	private void initPushService() {
		// Must run first: it refreshes the static isPush that the checks at the end read.
		getPushEnable();

		SharedPreferences first = getApplicationContext()
				.getSharedPreferences("first", Context.MODE_PRIVATE);
		// On the first launch only, push settings are seeded: the stored id is written as "0" when
		// it already reads "0", push_key is switched on and check_time set, then isfirst is
		// cleared so this block is skipped afterwards.
		boolean isFirst = first.getBoolean("isfirst", true);
		if (isFirst) {
			if (PushNewsService.idForFile(PushNewsService.PRE_MODE_GET,
					"-1",
					getApplicationContext()).equals("0")) {
				PushNewsService.idForFile(PushNewsService.PRE_MODE_PUT, "0",
						getApplicationContext());
			}

			SharedPreferences mSettings = PreferenceManager
					.getDefaultSharedPreferences(this
							.getApplicationContext());
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putBoolean("push_key", true);
			editor.putString("check_time",
					"001");
			editor.commit();
			first.edit().putBoolean("isfirst", false).commit();
		}
		// The server flag outranks the user setting: "1" starts the service only when push_key is
		// on, "0" stops it regardless, and any other value changes nothing.
		if (isPush.equals("1")) {

			if (getTogglePush()) {
				Intent service = new Intent(this, PushNewsService.class);
				startService(service);
			}
		} else if (isPush.equals("0")) {
			Intent service = new Intent(this, PushNewsService.class);
			stopService(service);
		}
	}

	/**
	 * Parses the push XML feed into a NewsHandler; when that yields no handler or no news, isPush
	 * keeps its previous value, which starts as "1".
	 */
	public void getPushEnable() {
		NewsHandler newsHandler = new NewsHandler();
		newsHandler = (NewsHandler) HelperFactory.getInstance()
				.getServerStub()
				.XMLParse(getString(R.string.propush), newsHandler, false);

		if (newsHandler != null && newsHandler.news != null) {
			isPush = newsHandler.news.getEnable();
		}
	}

	/**
	 * 读取是否开启推送服务的设置
	 */
	private boolean getTogglePush() {
		SharedPreferences mSettings = PreferenceManager
				.getDefaultSharedPreferences(this
						.getApplicationContext());
		// Defaults to on when push_key was never stored.
		return mSettings.getBoolean("push_key", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back is always consumed and only asks for confirmation; the positive button exits
		// through Nav, the negative one just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定退出本客户端?")
					.setIcon(R.drawable.smallicon)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									HelperFactory.getInstance().getNav()
											.exit(FirstView.this);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Shows the full-screen, translucent, non-focusable loading overlay whose text the progress
	 * thread updates.
	 */
	@Override
	public void addWindow() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflate = LayoutInflater.from(this);

		// Any existing overlay is removed first so only one stays attached to the window manager.
		if (mProgressBar != null) {
			removeWindow();
		}

		mProgressBar = inflate.inflate(R.layout.firstviewbuffer, null);
		mProgressBar.setVisibility(View.VISIBLE);

		// mProgressBar is assigned at once, but attached only when this posted runnable runs.
		getInvalidate().post(new Runnable() {
			public void run() {
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);

				mWindowManager.addView(mProgressBar, lp);
			}
		});

	}

	/**
	 * Compares the installed versionName, parsed as a float so it must be numeric, with the
	 * server's edition and version code.
	 */
	private boolean isNewVersionExist() throws PackageManager.NameNotFoundException {

		PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_CONFIGURATIONS);
		float currVersion = Float.valueOf(pi.versionName);

		version = getNewVersion(ADHelper.urlUpdates);

		isForceUpdate = ifUpdateFlag();
		float newVersion = getVersion(version.getEdition());
		// Example: installed "2.1" with code 15; remote "v2.5" gives 2.5 > 2.1 and < 4, so true;
		// remote "v2.1" with code "16" passes the equal-edition check; remote "v4.0" is never
		// accepted.
		return (newVersion > currVersion && newVersion < 4)
				|| (newVersion == currVersion
						&& version.getVersioncode() != null
						&& Integer.parseInt(version.getVersioncode()) > pi.versionCode);

	}

	/**
	 * Takes the text after the first "v" as a float, so "v2.3" gives 2.3. Null, a string shorter
	 * than two characters, or one without a lowercase "v" such as "V2.3" gives 0.
	 */
	private float getVersion(String edition) {
		float Vs;
		if (edition != null && edition.length() >= 2
				&& edition.indexOf("v") >= 0) {
			String Version = edition.toLowerCase().substring(
					edition.indexOf("v") + 1);
			Vs = Float.parseFloat(Version);
		} else {
			Vs = 0;
		}

		return Vs;
	}

	private Version getNewVersion(String updateurl) {
		// 获取升级信息
		return HelperFactory.getInstance().getServerStub()
				.retrNewVersion(updateurl);
	}

	// 返回 true 强制更新
	// 返回 false 非强制更新
	private boolean ifUpdateFlag() {
		// 升级标志位
		String updateFlag = version.getUpdateFlag();
		// Example: " 1 " trims to "1" and gives false, so the postpone button appears; "0" gives
		// true.
		return !updateFlag.trim().equals("1");
	}

	/**
	 * 
	 * 清空列表的缓存
	 */

	protected void clearCache() {
		// Only the home list's row cache is dropped; rows are rebuilt from firstInfo on the next
		// getView.
		getVideoListAdapter().flushCache();
	}

	private class FirstViewProgressUpdate extends Thread {

		private int reachness = 0;

		public void run() {
			// The loop ends through the catch when interrupted during sleep, or through this check
			// when the interrupt arrives between sleeps.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread
							.sleep(1000L);

					invalidate.post(new Runnable() {
						public void run() {

							URLProgress urlp = HelperFactory.getInstance()
									.getServerStub().progress;

							// reachness only rises, so the shown percentage never goes backwards,
							// even after exec resets the shared progress to 0.
							if (reachness < urlp.getPercent()) {
								reachness = urlp.getPercent();
							}

							TextView txt = (TextView) mProgressBar
									.findViewById(R.id.txt_progress);
							String progressText = "已载入" + reachness
									+ "%";
							txt.setText(progressText);
							txt.invalidate();
						}
					});

				} catch (InterruptedException ie) {

					break;
				}
			}
		}

	}

	/**
	 * Serves firstPage's recommended categories as Gallery-sized image views cached per position;
	 * getItem and getCount read the recommendation list directly, so firstPage must be loaded
	 * before it is used.
	 */
	public class RecommandListAdapter extends ArrayAdapter<Category> {
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public RecommandListAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public Category getItem(int position) {
			return firstPage.getRecommendInfo().get(position);
		}

		@Override
		public int getCount() {
			return firstPage.getRecommendInfo().size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
				throws IndexOutOfBoundsException {

			View hasview;
			if ((hasview = viewMap.get(position)) == null) {
				Category recommend = firstPage.getRecommendInfo().get(position);

				ImageView img = new ImageView(getContext());
				img.setLayoutParams(new Gallery.LayoutParams(
						android.widget.Gallery.LayoutParams.WRAP_CONTENT,
						android.widget.Gallery.LayoutParams.WRAP_CONTENT));
				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				Display display = getWindowManager().getDefaultDisplay();
				// 高清 标清
				if (display.getWidth() == 320) {
					recommend.getRegularIcon();

				} else if (display.getWidth() == 480) {
					recommend.getAltIcon();
				}

				viewMap.put(position, img);
				hasview = img;
			}
			return hasview;
		}
	}

	/**
	 * Downloads one image URL in the background and decodes it; onPostExecute sets the bitmap on
	 * the given view only when decoding produced one, so a failed load leaves the current image.
	 */
	class GetImageTask extends AsyncTask<String, Integer, Bitmap> {

		private PropertyImageView imageView;

		public GetImageTask(PropertyImageView imageView) {
			this.imageView = imageView;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// Only the first URL passed to execute is read.
				byte[] imagebyte = InnerImageLoader.loadByteFromUrl(params[0]);
				if (imagebyte != null) {
					bitmap = BitmapFactory.decodeByteArray(imagebyte, 0,
							imagebyte.length);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (bitmap != null) {
				this.imageView.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * Each grid cell is a PropertyImageView showing a rounded placeholder and then the category
	 * icon; touching a cell stores its Category on the parent grid for the grid's touch listener.
	 */
	public class GridAdapter extends BaseAdapter {//为Gridview编写的自定义适配器

		private List<Category> list ;

		
		/**
		 * Cell views are kept per index, so a cell is built once and returned unchanged on later
		 * calls.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		
		public void setList(List<Category> list) {
			this.list=list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int index) {
			
			// Logs each index looked up.
			Log.i("indexindexindexindex", String.valueOf(index));
			return list.get(index);
			
			
		}

		@Override 
		public long getItemId(int index) {
			
			return index;
		}
		

		public View getView(int index, View convertView,
				ViewGroup parent) {
			
			View hasview;
			if ((hasview = viewMap.get(index)) == null) {
			
			
			if (convertView == null)
				convertView = new PropertyImageView(FirstView.this);				
			
				final Category cat = list.get(index);
				final PropertyImageView img = (PropertyImageView) convertView;
			
				img.setScaleType(ImageView.ScaleType.CENTER);
				
				// The placeholder is decoded for each new cell; the undecorated bitmap is recycled
				// once getRoundedCornerBitmap has produced the rounded copy that is shown.
				Bitmap default_recommend = InnerImageLoader.decodeResource(FirstView.this, getResources(), R.drawable.default_recommend);
				Bitmap oldBitmap = default_recommend;
				default_recommend = InnerImageLoader.getRoundedCornerBitmap(default_recommend, 1);
				oldBitmap.recycle();
				
				Display display = getWindowManager().getDefaultDisplay();							
				cat.getRegularIcon();
			
				BitmapDrawable bd= new BitmapDrawable(getResources(), default_recommend);
				img.setImageDrawable(bd);
				if (cat != null) {
					String imgurl;
					// 高清 标清
					if (display.getWidth() == 320) { 
						imgurl = cat.getRegularIcon();	
						
					} else {//高清
						imgurl = cat.getAltIcon();
						
					}
					// The callback replaces the image only on success, so the rounded placeholder
					// stays when nothing loads.
					loadDrawable(
							cn.ixletro.android.helper.Constants.POSTEFFECT.BORDERED_ROUNDCORNERED,
							imgurl, new InnerImageLoader.ImageCallback() {
								@Override
								public boolean imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									boolean hasDrawable = imageDrawable != null;
									if (hasDrawable)
										img.setImageDrawable(imageDrawable);
									return hasDrawable;
								}
							}, null);				
					// Returning false does not consume the event, so it can still reach the grid's
					// listener, which reads the stored category on finger up.
					img.setOnTouchListener(new View.OnTouchListener() {
					
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							PropertyGridView g = (PropertyGridView)v.getParent();
							g.setProperty("BUNDLE_CATEGORY", cat);
							return false;
						}
					});
				}
			
				// Cached by index, so this cell and its touch listener are reused for every later
				// request at that index.
				viewMap.put(index, convertView);
				hasview = convertView;
			
			}
			return hasview;
			
		}

		
	}
	
}
