/*
 * Starts the push news service when a broadcast arrives, provided the network is available, the
 * server-side switch is on and the user has not turned push off. getPushEnable reads the
 * server-side switch from an XML configuration.
 */
package cn.ixletro.android.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.helper.xml.NewsHandler;

public class BootReceiver extends BroadcastReceiver {
	/**
	 * Static so that a value read by getPushEnable is shared by every receiver instance; it is "1"
	 * in each new process until that method runs.
	 */
	public static String isPush="1";
public BootReceiver(){
	
}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushNewsService.isNetworkAvailable(context)) {
			//用于判断开关
			if (isPush.equals("1") && this.getTogglePush(context)) {
				Intent intentService = new Intent(context, PushNewsService.class);
				context.startService(intentService);
			}
		}

	}
	//获取用户配置文件
	public void getPushEnable(Context context){
		// Parses the XML at the resource string propush; isPush changes only when parsing yields a
		// news entry, and otherwise keeps its previous value.
		NewsHandler newsHandler=new NewsHandler();
		newsHandler=(NewsHandler)HelperFactory.getInstance().getServerStub()
				.XMLParse(context.getString(R.string.propush), newsHandler,false);
		if (newsHandler!=null && newsHandler.news!=null) {	
				isPush= newsHandler.news.getEnable(); //0为 不启动；1为启动
		}
	}
	//获取用户的设置信息
	private boolean getTogglePush(Context context){
		SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
                
        // A missing preference counts as enabled, so push is on until the user switches it off.
        return mySharedPreferences.getBoolean("push_key", true);
		
	}
}
