/*
 * Stand-in for the ShareSDK WeChat callback activity (the SDK jar is not available): an empty
 * Activity that the app's WXEntryActivity extends.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}
