/*
 * Shows the user's profile and the binding state of four ShareSDK platforms, and each platform row
 * keeps its Platform object in its view tags. The PlatformActionListener callbacks only pack the
 * result code, action and platform into a Message for the Handler made in onCreate, and
 * handleMessage then reports the result and redraws the rows. The profile area is redrawn on each
 * resume: a logged-in user sees the cached name, avatar and points at once while SessionManager2
 * refreshes them through LoginStateListener. ShareSDK is initialised in onCreate before any
 * platform is looked up.
 */
package cn.ixletro.android.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.db.UploadDao;
import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.ui.view.RoundImageView;
import cn.ixletro.android.util.AppLog;
import cn.ixletro.android.util.ScreenUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;

public class UserCenterScreen extends BaseScreen implements Handler.Callback, PlatformActionListener
{
	/**
	 * Platform names in row order, so index i here pairs with index i of nameViews, pointViews and
	 * iconViews.
	 */
	private static final String platformNames[];
	private TextView nameViews[];
	/**
	 * updatePlatformView passes these as its status views and fills them with the bound account's
	 * name.
	 */
	private TextView pointViews[];
	private ImageView iconViews[];
	private View userInfoView;
	private RoundImageView avatarView;
	private TextView nicknameView;
	private TextView pointsView;
	private View pointsEntry;
	private View infoContainer;
	ImageView levelIcon;
	Bitmap defaultAvatar;
	private Bitmap placeholderBitmap;
	private b.a.a.a_2 imageLoader;
	/**
	 * Created in onCreate on the main thread, so messages sent by sendAuthMessage are handled on
	 * that thread.
	 */
	private Handler handler;
	UploadDao uploadDao;
	private android.view.View.OnClickListener platformClickListener = new PlatformClickListener(this);

	static
	{
		platformNames = (new String[] {
				SinaWeibo.NAME, TencentWeibo.NAME, QZone.NAME, Renren.NAME
			});
	}

	/**
	 * Returns an empty string instead of null for a missing platform or name, so callers can test
	 * the result with TextUtils.isEmpty.
	 */
	private String getPlatformName(Platform platform)
	{
		String name;
		if (platform == null)
		{
			name = "";
		} else
		{
			name = platform.getName();
			if (name == null)
			{
				name = "";
			}
		}
		return name;
	}

	/**
	 * what carries the result code (1 complete, 2 cancel, 3 error), arg1 the platform action and
	 * obj the platform. No view is touched here; handleMessage does that on the handler's thread.
	 */
	private void sendAuthMessage(int message, int action, Platform platform)
	{
		Message platformMessage = new Message();
		platformMessage.what = message;
		platformMessage.arg1 = action;
		platformMessage.obj = platform;
		handler.sendMessage(platformMessage);
	}

	/**
	 * Reads the Platform from the name view's tag. A null tag or a platform that is not valid gets
	 * the unbound look. A valid platform gets the bound colour, text and icon, and its stored
	 * nickname in statusView.
	 */
	private void updatePlatformView(TextView nameView, TextView statusView, ImageView platformView)
	{
		Platform platform = (Platform)nameView.getTag();
		if (platform != null && platform.isValid())
		{
			nameView.setTextColor(getResources().getColor(R.color.green_hint));
			nameView.setText(R.string.platform_bind_green_hint);
			platformView.setImageResource(R.drawable.personal_center_authorized);
			String name = platform.getDb().get("nickname");
			// A stored nickname of the literal text "null" is treated as missing. In that case the
			// name shown is the platform name, and a user lookup is started whose result comes
			// back through this listener (handleMessage only logs it).
			if (name == null || name.length() <= 0 || "null".equals(name))
			{
				name = getPlatformName(platform);
				platform.setPlatformActionListener(this);
				platform.showUser(null);
			}
			// The name is empty only when both the nickname and the platform name are empty, and
			// then the line is hidden rather than left blank.
			if (!TextUtils.isEmpty(name))
			{
				statusView.setVisibility(View.VISIBLE);
				statusView.setText(name);
			} else
			{
				statusView.setVisibility(View.GONE);
			}
		} else
		{
			nameView.setTextColor(getResources().getColor(R.color.gray_hint));
			nameView.setText(R.string.platform_unbind_gray_hint);
			platformView.setImageResource(R.drawable.personal_center_unauthorized);
			statusView.setVisibility(View.GONE);
		}
	}

	private void initPlatformViews()
	{
		setContentView(R.layout.user_center);
		initHeader();
		setHeaderTitle(getString(R.string.settings));
		// Each array has four slots, one per entry in platformNames, and the loops below and in
		// refreshPlatformViews rely on that count.
		nameViews = new TextView[4];
		nameViews[0] = (TextView)findViewById(R.id.user_center_sina_weibo_status);
		nameViews[1] = (TextView)findViewById(R.id.user_center_qq_status);
		nameViews[2] = (TextView)findViewById(R.id.user_center_qzone_status);
		nameViews[3] = (TextView)findViewById(R.id.user_center_renren_status);
		iconViews = new ImageView[4];
		iconViews[0] = (ImageView)findViewById(R.id.user_center_sina_weibo_icon);
		iconViews[1] = (ImageView)findViewById(R.id.user_center_qq_icon);
		iconViews[2] = (ImageView)findViewById(R.id.user_center_qzone_icon);
		iconViews[3] = (ImageView)findViewById(R.id.user_center_renren_icon);
		for (int index = 0; index < 4; index++)
		{
			// The name view and the icon view each get their own Platform lookup and their own
			// listener instance; updatePlatformView reads only the name view's tag.
			nameViews[index].setTag(ShareSDK.getPlatform(this, platformNames[index]));
			nameViews[index].setOnClickListener(createPlatformClickListener());
			iconViews[index].setTag(ShareSDK.getPlatform(this, platformNames[index]));
			iconViews[index].setOnClickListener(createPlatformClickListener());
		}

		pointViews = new TextView[4];
		pointViews[0] = (TextView)findViewById(R.id.user_center_sina_weibo_desc);
		pointViews[1] = (TextView)findViewById(R.id.user_center_qq_desc);
		pointViews[2] = (TextView)findViewById(R.id.user_center_qzone_desc);
		pointViews[3] = (TextView)findViewById(R.id.user_center_renren_desc);
		initUserViews();
	}

	private void initUserViews()
	{
		userInfoView = findViewById(R.id.user_info);
		avatarView = (RoundImageView)findViewById(R.id.user_avatar);
		avatarView.applyRoundShape();
		nicknameView = (TextView)findViewById(R.id.user_name);
		pointsView = (TextView)findViewById(R.id.user_point);
		infoContainer = findViewById(R.id.user_info_container);
		pointsEntry = findViewById(R.id.point_record_container);
		levelIcon = (ImageView)findViewById(R.id.user_type_icon);
		userInfoView.setOnClickListener(new UserInfoClickListener(this));
		// The avatar and the view found by that numeric id share platformClickListener, while each
		// row view gets its own PlatformTabClickListener.
		avatarView.setOnClickListener(platformClickListener);
		findViewById(2131034393).setOnClickListener(platformClickListener);
	}

	/**
	 * A logged-in user sees cached data right away, and SessionManager2 then refreshes it,
	 * reporting to LoginStateListener. The logged-out branch only resets the views.
	 */
	final void refreshUser()
	{
		if (SessionManager2.getInstance().isLoggedIn())
		{
			showLoggedInState();
			SessionManager2.getInstance().refreshUserInfo(new LoginStateListener(this ));
			return;
		} else
		{
			showLoggedOutState();
			return;
		}
	}

	/**
	 * Hides the points, the user info and the points entry, and shows a login prompt and the
	 * default avatar in their place.
	 */
	private void showLoggedOutState()
	{
		nicknameView.setText(R.string.click_to_login);
		avatarView.setImageResource(R.drawable.icon_default_user);
		pointsView.setVisibility(View.GONE);
		userInfoView.setVisibility(View.GONE);
		pointsEntry.setVisibility(View.GONE);
	}

	/**
	 * Checks login again itself, so a call while logged out leaves the views unchanged.
	 */
	final void showLoggedInState()
	{
		if (SessionManager2.getInstance().isLoggedIn())
		{
			nicknameView.setText(SessionManager2.getInstance().getUser().name);
			b.a.a.a_2.a(this).a(avatarView, SessionManager2.getInstance().getUser().avatar, placeholderBitmap, placeholderBitmap);
			pointsView.setVisibility(View.VISIBLE);
			// A fixed suffix string is appended to the point count.
			pointsView.setText(SessionManager2.getInstance().getUser().point + "\u79EF\u5206");
			userInfoView.setVisibility(View.VISIBLE);
			loadUserDetails();
			pointsEntry.setVisibility(View.VISIBLE);
			// A new listener is set on each call and replaces the previous one.
			pointsEntry.setOnClickListener(new PointsClickListener(this ));
		}
	}

	private void loadUserDetails()
	{
		new UserDetailsLoader(this).execute();
	}

	private android.view.View.OnClickListener createPlatformClickListener()
	{
		return new PlatformTabClickListener(this);
	}

	final void refreshPlatformViews()
	{
		for (int index = 0; index < 4; index++)
		{
			updatePlatformView(nameViews[index], pointViews[index], iconViews[index]);
		}

	}

	@Override
	protected String getPageName()
	{
		return "/\u7528\u6237\u4E2D\u5FC3";
	}

	/**
	 * The time, formatted with kk (hours 1 to 24), appears only in log text. Returning false lets
	 * Handler.handleMessage run afterwards, and a plain Handler leaves that empty.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		Platform platform = (Platform)msg.obj;
		String text = DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString();
		// Action 6 (the follow) and the profile lookup only log whether they succeeded; they are no
		// bind, so there is no toast and the rows are not refreshed.
		if (msg.arg1 == Platform.ACTION_FOLLOWING_USER)
		{
			boolean isSuccess = msg.what == 1;
			AppLog.debug("auth status follow user success = " + isSuccess);
		} else if (msg.arg1 == Platform.ACTION_USER_INFOR)
		{
			AppLog.debug("auth status user info success = " + (msg.what == 1));
		} else
		{
			String message;
			// Only a completed bind reaches refreshPlatformViews through this switch; cancel and
			// error return early, and any other code skips the toast but still redraws the rows.
			switch (msg.what)
			{
			case 1:
				message = platform.getName() + " completed at " + text;
				AppLog.debug("auth status success! msg = " + message);
				ScreenUtil.showToast(this, R.string.platform_bind_success);
				// Only a Sina Weibo bind is followed by a follow request.
				if (SinaWeibo.NAME.equals(platform.getName()))
				{
					platform.followFriend("1234567890");
				}
				break;

			case 2:
				message = platform.getName() + " canceled at " + text;
				AppLog.debug("auth status cancel! msg = " + message);
				ScreenUtil.showToast(this, R.string.platform_bind_canceled);
				return false;

			case 3:
				message = platform.getName() + " caught error at " + text;
				AppLog.debug("auth status error! msg = " + message);
				ScreenUtil.showToast(this, R.string.platform_bind_failed);
				return false;
			}
			refreshPlatformViews();
		}
		return false;
	}

	/**
	 * Each of the three callbacks only posts a message; all view work happens in handleMessage.
	 */
	@Override
	public void onCancel(Platform platform, int action)
	{
		sendAuthMessage(2, action, platform);
	}

	/**
	 * The result map is not used.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap res)
	{
		sendAuthMessage(1, action, platform);
	}

	/**
	 * ShareSDK.initSDK must come before initPlatformViews, which calls ShareSDK.getPlatform. The
	 * platform rows are drawn here, and after this only when handleMessage takes a bind result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		handler = new Handler(this);
		uploadDao = new UploadDao(this);
		imageLoader = b.a.a.a_2.a(this);
		defaultAvatar = imageLoader.a(R.drawable.icon);
		placeholderBitmap = imageLoader.a(R.drawable.user_center_image_placeholder);
		initPlatformViews();
		refreshPlatformViews();
	}

	/**
	 * The Throwable is dropped, so only result code 3 reaches handleMessage.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t)
	{
		sendAuthMessage(3, action, platform);
	}

	/**
	 * Redraws the profile each time the screen comes back to the front, so a login made elsewhere
	 * shows up here.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		refreshUser();
	}


}
