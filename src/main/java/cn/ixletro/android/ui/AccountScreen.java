/*
 * Shows whether four ShareSDK platforms (Sina Weibo, Tencent Weibo, QZone, Renren) are bound, with
 * each account's nickname. Each button carries its Platform as its tag, and refreshAccounts pairs
 * the buttons with the name views by index. ShareSDK results arrive through the
 * PlatformActionListener methods, which wrap them in Messages (what 1/2/3 for
 * complete/cancel/error, arg1 the action). The Handler hands these to handleMessage on the thread
 * that created it. ShareSDK must be initialised before initViews asks for platforms, and the
 * handler must exist before any callback can post.
 */
package cn.ixletro.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.util.DeviceUtil;
import cn.ixletro.android.util.Logger;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;

public class AccountScreen extends BaseScreen implements Handler.Callback,
		PlatformActionListener {
	/**
	 * accountButtons and accountNames are parallel arrays, so index i in one belongs to index i in
	 * the other. Both have length 4, taken from their id arrays.
	 */
	private TextView[] accountButtons;
	private TextView[] accountNames;
	private Handler handler;

	/**
	 * Every button gets its own TabClickListener built only from this screen.
	 */
	private View.OnClickListener createTabListener(View button) {
		return new TabClickListener(this);
	}

	/**
	 * Gives "" instead of null for a null platform or a null name, so updateAccount can test the
	 * result with isEmpty.
	 */
	private String getPlatformName(Platform platform) {
		String name = "";
		if (platform != null) {
			name = platform.getName();
			name = name == null ? "" : name;
		}
		return name;
	}

	/**
	 * Posting through the handler moves the result off whatever thread ShareSDK called back on,
	 * onto the handler's looper thread, before any view is touched.
	 */
	private void postResult(int result, int action, Platform platform) {
		Message msg = new Message();
		msg.what = result;
		msg.arg1 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	/**
	 * The button's tag holds its platform. If the stored nickname is missing, empty or the literal
	 * "null", the platform name is shown and showUser asks for the profile. Its completion comes
	 * back through handleMessage, which only logs it.
	 */
	private void updateAccount(TextView button, TextView name) {
		Platform platform = (Platform) button.getTag();
		// A null tag or a platform that is not valid counts as unbound: the button reads
		// "relation" and the name is hidden.
		if (platform != null && platform.isValid()) {
			button.setText(R.string.cancel_relation);
			String username = platform.getDb().get("nickname");
			// 如果名称为空则从服务器同步
			if (username == null || username.length() <= 0
					|| "null".equals(username)) {
				username = getPlatformName(platform);
				platform.setPlatformActionListener(this);
				platform.showUser(null);
			}

			// The name view is hidden only when both the nickname and the platform name are empty.
			if (!TextUtils.isEmpty(username)) {
				name.setVisibility(View.VISIBLE);
				name.setText(username);
			} else {
				name.setVisibility(View.GONE);
			}
		} else {
			button.setText(R.string.relation);
			name.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		// The layout must be set before findViewById can find the buttons below.
		setContentView(R.layout.activity_account);

		super.initHeader();
		super.setTitle(this.getString(R.string.account_manager));
		// This order fixes the indexes as 0 Sina, 1 Tencent, 2 QZone, 3 Renren. The tags below and
		// the name ids on the later line must keep the same order.
		int[] ids = { R.id.sina, R.id.tx, R.id.qzone, R.id.renren };
		accountButtons = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			accountButtons[i] = (TextView) findViewById(ids[i]);
		}

		accountButtons[0].setTag(ShareSDK.getPlatform(this, SinaWeibo.NAME));
		accountButtons[1]
				.setTag(ShareSDK.getPlatform(this, TencentWeibo.NAME));
		accountButtons[2].setTag(ShareSDK.getPlatform(this, QZone.NAME));
		accountButtons[3].setTag(ShareSDK.getPlatform(this, Renren.NAME));

		for (TextView button : accountButtons) {
			button.setOnClickListener(createTabListener(button));
		}
		
		ids = new  int[] { R.id.sina_name, R.id.tx_name, R.id.qzone_name, R.id.renren_name };
		accountNames = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			accountNames[i] = (TextView) findViewById(ids[i]);
		}
	}

	/**
	 * Only valid after initViews has filled both arrays, since it indexes accountNames with the
	 * button index.
	 */
	final void refreshAccounts() {
		for (int i = 0; i < accountButtons.length; i++) {
			updateAccount(accountButtons[i], accountNames[i]);
		}
	}

	@Override
	protected String getPageName() {
		return "/账号管理";
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform platform = (Platform) msg.obj;
		// The kk pattern gives 24-hour hours from 01 to 24. The time is used only in log text.
		String data = DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString();

		// Action code 6 comes from the followFriend request, ACTION_USER_INFOR from the showUser
		// lookup. They are no bind: each is only logged, and the accounts are not refreshed.
		if (msg.arg1 == Platform.ACTION_FOLLOWING_USER) {
			// caught the followUser callback
			boolean followSuccess = msg.what == 1;
			Logger.log("auth status follow user success = "+followSuccess);
		} else if (msg.arg1 == Platform.ACTION_USER_INFOR) {
			Logger.log("auth status user info success = " + (msg.what == 1));
		} else {
			// Cancel (2) and error (3) return early without refreshing. Success (1) and any
			// unknown code fall through to refreshAccounts.
			switch (msg.what) {
			case 1: {// 成功
				String res = platform.getName() + " completed at " + data;
				Logger.log("auth status success! msg = " + res);
				DeviceUtil.showToast(this, R.string.account_auth_success);
				// After a successful Sina Weibo authorisation a follow request is sent. Its result
				// comes back with ACTION_FOLLOWING_USER and is only logged by the first branch.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					platform.followFriend("1234567890");
				}
			}
				break;
			case 2: {// 取消
				String res = platform.getName() + " canceled at " + data;
				Logger.log("auth status cancel! msg = " + res);
				DeviceUtil.showToast(this, R.string.account_auth_cancel);
			}
				return false;
			case 3: {// 失败
				String res = platform.getName() + " caught error at " + data;
				Logger.log("auth status error! msg = " + res);
				DeviceUtil.showToast(this, R.string.account_auth_failed);
			}
				return false;
			default:
				break;
			}
			refreshAccounts();
		}
		// Returning false lets the Handler's own handleMessage run too, and a plain Handler's does
		// nothing.
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		postResult(2, action, platform);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		postResult(1, action, platform);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, whose ShareSDK.getPlatform calls need the SDK initialised.
		ShareSDK.initSDK(this);
		// Created before refreshAccounts, because updateAccount may call showUser with this screen
		// as the listener, and its callback posts through the handler.
		handler = new Handler(this);
		initViews();
		refreshAccounts();
	}

	@Override
	public void onError(Platform platform, int action, Throwable err) {
		postResult(3, action, platform);
	}

}
