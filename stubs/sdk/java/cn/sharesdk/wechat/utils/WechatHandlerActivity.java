/*
 * Stand-in for the ShareSDK WeChat callback activity (the SDK jar is not available): like the
 * SDK's, it takes the intent WeChat sends and finishes at once; there is no WeChat here to hand
 * the intent to.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		finish();
	}
}
