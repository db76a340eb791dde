/*
 * Lets the user edit a share text and post it to any of four ShareSDK platforms. onCreate binds
 * four checkboxes and tags each one with its Platform. It preselects the platform named by the
 * "weiboName" extra and fills in a default text. Checking a platform that is not yet valid starts
 * its authorization. share() sends one ShareParams object to every checked platform. SDK results
 * arrive in onComplete, onError and onCancel and are moved onto the UI thread through helper
 * runnables. The SDK is stopped in onDestroy.
 */
package cn.ixletro.android.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.util.ScreenUtil;
import cn.ixletro.android.util.TimeFormatter;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;

import lib.net.http.HttpClient;

@SuppressLint(value = { "NewApi" })
public class ShareScreen extends BaseScreen implements TextWatcher, View.OnClickListener, PlatformActionListener {
	EditText contentInput;
	private TextView wordCountView;
	private CheckBox[] platformCheckBoxes;
	private Platform platform;
	int selectedIndex;

	private void loadDefaultText() {
		// When no share config is cached, the text is left to an asynchronous request and its
		// ShareTextResponseHandler. Otherwise it comes straight from TimeFormatter. The checkbox
		// sync below runs at once in both cases and does not wait for the request.
		if (DataManager.getInstance().mShareConfig == null) {
			new HttpClient().get("http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=46159", new ShareTextResponseHandler(this));
		} else {
			contentInput.setText(TimeFormatter.getDefaultText());
		}
		syncPlatformChecks();
	}

	// Indexes follow the array order built in onCreate: 0 sina, 1 tencent, 2 qzone, 3 renren. When
	// the intent's platform is none of these, no box is pre-checked.
	private void syncPlatformChecks() {
		if (platform instanceof SinaWeibo) {
			platformCheckBoxes[0].setChecked(true);
		} else if (platform instanceof TencentWeibo) {
			platformCheckBoxes[1].setChecked(true);
		} else if (platform instanceof QZone) {
			platformCheckBoxes[2].setChecked(true);
		} else if (platform instanceof Renren) {
			platformCheckBoxes[3].setChecked(true);
		}
	}

	private void share() {
		ShareSDK.initSDK(getApplicationContext());
		// A single ShareParams is reused across the loop. Boxes are visited in index order, so
		// sina and tencent get only the text. If both qzone and renren are checked, renren
		// overwrites the title and links but keeps the site fields that qzone set.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.text = contentInput.getText().toString();
		int count = 0;
		// The bound 4 matches the array size set in onCreate, and each box's tag must be its
		// Platform.
		for (int i = 0; i < 4; i++) {
			if (platformCheckBoxes[i].isChecked()) {
				++count;
				Platform weibo = (Platform) platformCheckBoxes[i].getTag();
				weibo.setPlatformActionListener(this);
				if (weibo instanceof Renren) {
					String title = getString(R.string.share_content_album);
					sp.setTitle(title);
					sp.setTitleUrl(TimeFormatter.getShareUrl());
					// These two branches read mCurrentVideo, so a current video must be set before
					// sharing to either platform.
					sp.setComment(DataManager.getInstance().mCurrentVideo.title);
					sp.setImageUrl(DataManager.getInstance().mCurrentVideo.picurl);
					weibo.share(sp);
				} else if (weibo instanceof QZone) {
					String title = getString(R.string.share_content_qzone);
					sp.setTitle(title);
					sp.setTitleUrl(TimeFormatter.getShareUrl());
					sp.setComment(DataManager.getInstance().mCurrentVideo.title);
					sp.setImageUrl(DataManager.getInstance().mCurrentVideo.picurl);
					sp.setSite("示例视频站");
					sp.setSiteUrl(TimeFormatter.getShareUrl());
					weibo.share(sp);
				} else {
					weibo.share(sp);
				}
			}
		}
		// With no box checked, only a hint toast appears. Otherwise a progress dialog opens while
		// the SDK calls are outstanding.
		if (count == 0) {
			ScreenUtil.showToastRes(getApplicationContext(), R.string.choose_platform);
		} else {
			ScreenUtil.showProgress(this, getString(R.string.sharing));
		}
	}

	@Override
	protected String getPageName() {
		return "/分享";
	}

	// Shows the character count of the whole text: s.length() counts UTF-16 units, so each Chinese
	// character adds one.
	public void afterTextChanged(Editable s) {
		int wordCount = s.length();
		wordCountView.setText(wordCount + "");
	}

	@Override
	protected void initTitleButtons() {
		// Both title-bar buttons are hidden. Sending is reached through the options-menu item,
		// which also calls share().
		findViewById(R.id.screen_share_cancel).setVisibility(View.INVISIBLE);
		findViewById(R.id.screen_share_share).setVisibility(View.INVISIBLE);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onCancel(Platform p, int action) {
		// The SDK may report results off the main thread. runOnUiThread runs the runnable directly
		// when already on the UI thread and otherwise posts it.
		runOnUiThread(new ShareCancelRunnable(this, action));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_share_checkbox_sina:
		case R.id.screen_share_checkbox_tencent:
		case R.id.screen_share_checkbox_qzone:
		case R.id.screen_share_checkbox_renren:
			// selectedIndex receives the view id, not an array position.
			selectedIndex = v.getId();
			CheckBox ck = (CheckBox) v;
			// Unchecking does nothing. Checking authorizes only when the platform reports it is
			// not valid, and this screen is installed as the listener so the result comes back
			// here.
			if (ck.isChecked()) {
				Platform weibo = (Platform) ck.getTag();
				if (!weibo.isValid()) {
					weibo.setPlatformActionListener(this);
					weibo.authorize();
				}
			}
			break;
		case R.id.screen_share_share:
			share();
			break;
		case R.id.screen_share_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onComplete(Platform p, int action, HashMap data) {
		runOnUiThread(new ShareCompleteRunnable(this, action, p));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		ShareSDK.initSDK(getApplicationContext());
		contentInput = (EditText) findViewById(R.id.screen_share_input);
		wordCountView = (TextView) findViewById(R.id.share_input_count);
		platformCheckBoxes = new CheckBox[4];
		platformCheckBoxes[0] = (CheckBox) findViewById(R.id.screen_share_checkbox_sina);
		platformCheckBoxes[1] = (CheckBox) findViewById(R.id.screen_share_checkbox_tencent);
		platformCheckBoxes[2] = (CheckBox) findViewById(R.id.screen_share_checkbox_qzone);
		platformCheckBoxes[3] = (CheckBox) findViewById(R.id.screen_share_checkbox_renren);
		// Tags must be set before the click listeners are attached, because onClick and share()
		// cast getTag() to Platform.
		platformCheckBoxes[0].setTag(ShareSDK.getPlatform(this, SinaWeibo.NAME));
		platformCheckBoxes[1].setTag(ShareSDK.getPlatform(this, TencentWeibo.NAME));
		platformCheckBoxes[2].setTag(ShareSDK.getPlatform(this, QZone.NAME));
		platformCheckBoxes[3].setTag(ShareSDK.getPlatform(this, Renren.NAME));
		platformCheckBoxes[0].setOnClickListener(this);
		platformCheckBoxes[1].setOnClickListener(this);
		platformCheckBoxes[2].setOnClickListener(this);
		platformCheckBoxes[3].setOnClickListener(this);
		platform = ShareSDK.getPlatform(this, getIntent().getStringExtra("weiboName"));
		// The listener is added before loadDefaultText so that setting the default text also
		// updates the counter.
		contentInput.addTextChangedListener(this);
		loadDefaultText();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (useActionBar()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.share, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The SDK is stopped before the superclass teardown.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void onError(Platform p, int action, Throwable t) {
		runOnUiThread(new ShareErrorRunnable(this, action, t));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_share_send:
			share();
			break;
		}
		// Any selected item, not only send, causes the menu to be rebuilt.
		invalidateOptionsMenu();
		return super.onOptionsItemSelected(item);
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
