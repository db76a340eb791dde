/*
 * Launch screen with two paths. An intent with extras is handed to handlePushIntent. A plain start
 * records a start time, sets up storage and session, shows a splash image, and fires three
 * configuration requests plus ConfigLoader. The three loaded flags and dialogShown are
 * package-visible and are not set by this class. isDataReady() needs all three flags and a screen
 * that is still active. scheduleNavigation() waits out whatever remains of splashDelay. goHome()
 * applies the server push switches and then replaces this screen with HomeScreen.
 */
package cn.ixletro.android.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import cn.ixletro.android.R;
import cn.ixletro.android.logic.ConfigLoader;
import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.logic.VideoPlayManager;
import cn.ixletro.android.activity.browse.PushSettings;
import cn.ixletro.android.helper.PushNewsService;
import cn.ixletro.android.ui.view.FlowIndicator;
import cn.ixletro.android.util.AppLog;
import cn.ixletro.android.util.ScreenUtil;
import cn.ixletro.android.util.StorageConfig;

import lib.net.http.HttpClient;

public class SplashScreen extends BaseScreen implements ViewSwitcher.ViewFactory {
	/**
	 * Minimum splash time in milliseconds, measured from startTime.
	 */
	private static long splashDelay = 1000l;
	private long startTime;

	private View loadingView;
	private ViewPager viewPager;
	private FlowIndicator pageIndicator;
	private View footerView;
	private HttpClient httpClient;
	private ImageSwitcher imageSwitcher;

	boolean adLoaded;
	boolean serverConfigLoaded;
	boolean bannerLoaded;
	boolean dialogShown;

	void onNetworkError(int httpCode) {
		if (!isFinishing()) {
			// Several failing requests can each reach this point. The flag lets only the first one
			// open a retry dialog.
			if (dialogShown) {
				return;
			}
			dialogShown = true;
			String message = getString(R.string.request_data_fail_try_agin);
			ScreenUtil.showRetryDialog(this, message, new RetryClickListener(this), new CancelClickListener(this));
		}
	}

	/**
	 * 从Launcher启动应用
	 */
	public static void startFromLauncher(Context context) {
		// The intent carries no extras, so onCreate takes the normal start path rather than the
		// push path.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName componentName = new ComponentName("cn.ixletro.android.activity", "cn.ixletro.android.ui.SplashScreen");
		intent.setComponent(componentName);
		context.startActivity(intent);
	}

	private boolean handlePushIntent(Bundle extraData) {
		// Returns true unless a value of the expected message type sits under "key_message" and
		// playVideo accepts it. onCreate finishes the splash only when this returns true.
		boolean continueNavigate = true;
		if (extraData.containsKey("key_message")) {
			Object obj = extraData.get("key_message");
			if (null != obj && obj instanceof com.xiaomi.mipush.sdk.h) {
				// 推送里的新闻消息, 需要处理自己的业务逻辑
				com.xiaomi.mipush.sdk.h message = (com.xiaomi.mipush.sdk.h) obj;
				AppLog.debug("do for mipush msg video_id = " + message.c());
				String videoId = message.c();
				if (videoId != null) {
					videoId = videoId.replaceAll(" ", "");
				}
				// The same space-stripped string is passed for both id arguments.
				boolean go = VideoPlayManager.getInstance().playVideo(this, true, null, videoId, videoId);
				if (go) {
					continueNavigate = false;
				}
			}
		}
		return continueNavigate;
	}

	@Override
	protected String getPageName() {
		return "/欢迎页";
	}

	private void initLayout() {
		setContentView(R.layout.splash);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.screen_splash_start);
		loadingView = findViewById(R.id.screen_splash_loading);
		viewPager = (ViewPager) findViewById(R.id.screen_splash_base_viewpager);
		pageIndicator = (FlowIndicator) findViewById(R.id.screen_splash_page_indicator);
		footerView = findViewById(R.id.screen_splash_guide_footerview);
		footerView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	private void initImageSwitcher() {
		// The factory must be set before setImageDrawable, because the switcher draws into views
		// that makeView creates.
		imageSwitcher.setFactory(this);
		imageSwitcher.setImageDrawable(getResources().getDrawable(R.drawable.splash_draw));
	}

	final void loadConfig() {
		// Only the requests whose flag is still false are sent, so a retry repeats just the data
		// that has not loaded yet.
		if (!bannerLoaded) {
			httpClient.get("http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=48057&cacheflag=1", new BannerResponseHandler(this));
		}
		if (!adLoaded) {
			httpClient.get("http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=9752", new AdResponseHandler(this));
		}
		if (!serverConfigLoaded) {
			httpClient.get("http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=46159", new ServerConfigResponseHandler(this));
		}
		// ConfigLoader runs on every call, regardless of the flags.
		ConfigLoader.getInstance().loadConfig(this);
	}

	final boolean isDataReady() {
		// All three flags must be set, and the check also fails once the screen is finishing.
		return bannerLoaded && adLoaded && serverConfigLoaded && !isFinishing();
	}

	final void scheduleNavigation() {
		// Example: if 400 ms have passed since startTime, navigation is posted 600 ms later. If
		// 1500 ms have passed, the delay is negative and the runnable is queued without waiting.
		// new Handler() binds to the calling thread's looper.
		long delta = SystemClock.uptimeMillis() - startTime;
		Handler handler = new Handler();
		handler.postDelayed(new NavigateRunnable(this), splashDelay - delta);
	}

	final boolean shouldShowGuide() {
		// Always returns false.
		return false;
	}

	final void goHome() {
		// After finish() has run, isFinishing() is true, so a second call does nothing and
		// HomeScreen is started once.
		if (!isFinishing()) {
			initPush();
			finish();
			ScreenNavigator.startScreen(this, HomeScreen.class);
		}
	}

	/**
	 * 初始化Push
	 */
	private void initPush() {
		// 获取开关状态
		AppLog.debug("DataManager.getInstance().mServerConfig = " + DataManager.getInstance().mServerConfig);
		if (null != DataManager.getInstance().mServerConfig) {
			boolean openPush = DataManager.getInstance().mServerConfig.isOpenPush;
			boolean openBaiduPush = DataManager.getInstance().mServerConfig.isOpenBaiduPush;
			boolean openMiPush = DataManager.getInstance().mServerConfig.isOpenMiPush;
			// All three server switches are stored, but only the general switch, read back from
			// PushSettings, decides whether push is started or stopped here.
			PushSettings.setPushEnabled(this, openPush);
			PushSettings.setBaiduPushEnabled(this, openBaiduPush);
			PushSettings.setMiPushEnabled(this, openMiPush);
			// 根据开关状态决定是否启动Push
			boolean pushOpen = PushSettings.isPushEnabled(this);
			if (!pushOpen) {
				PushNewsService.stopPush(this);
			} else {
				PushNewsService.startPush(this);
			}
		} else {
			// 默认启动Push
			PushNewsService.startPush(this);
		}
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		// Opaque black, stretched to fill the switcher.
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.baidu.a.b.a(this, 1);
		Bundle extraData = getIntent().getExtras();
		AppLog.debug("SplashScreen onCreate extraData = " + extraData);
		// The push path returns without setting startTime, building the layout or starting any
		// requests.
		if (null != extraData) {
			boolean continueNavigate = handlePushIntent(extraData);
			if (continueNavigate) {
				finish();
			}
		} else {
			// startTime is taken before the setup work, so setup time counts toward the one-second
			// minimum.
			startTime = SystemClock.uptimeMillis();
			StorageConfig.init(this);
			SessionManager2.getInstance().initSession();
			httpClient = new HttpClient();
			initLayout();
			initImageSwitcher();
			loadConfig();
			StartupHelper.init();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLog.debug("SplashScreen onNewIntent extraData = " + intent.getExtras());
	}
}
