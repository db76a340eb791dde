/*
 * Advert entity whose showtype decides what a click does: download the APK, open a URL, or open
 * the activity center. Every handled type also records the click.
 */
package cn.ixletro.android.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ixletro.android.data.AdvertiseStore;
import cn.ixletro.android.logic.ActivityNavigator;
import cn.ixletro.android.logic.DownloadService;
import cn.ixletro.android.ui.ActivityCenterScreen;

/**
 * Represents an application advertise.
 * 
 */
public class AdvertiseNew {

	public static final String TYPE_DOWNLOAD = "download";//下载广告
	
	public static final String TYPE_JUMP = "jump";//跳转窗广告
	
	public static final String TYPE_ACTIVITY = "activity";//跳转到活动中心
	
	public String id;

	public String name;

	public String apppic;

	public String apkpath;

	public int star;

	public String description;

	public String showtype;
	
	public String adurl;
	
	public AdvertiseNew() {
	}
	
	public AdvertiseNew(String id, String name, String apppic, String apkpath) {
		this.id = id;
		this.name = name;
		this.apppic = apppic;
		this.apkpath = apkpath;
	}
	
	public void redirectByType(Context ctx){
		// A null showtype counts as a download advert. Type matching ignores case, and an unknown
		// type does nothing and records no click.
		if(showtype==null || TYPE_DOWNLOAD.equalsIgnoreCase(showtype)){
			DownloadService.download(ctx, this);
			AdvertiseStore.getInstance(ctx).recordClick(id); // record that advert has been clicked.
		}else if(TYPE_JUMP.equalsIgnoreCase(showtype)){
			// Failures from parsing adurl or starting the view activity are printed and swallowed,
			// and the click is still recorded below.
			try{
				Uri uri = Uri.parse(adurl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ctx.startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			AdvertiseStore.getInstance(ctx).recordClick(id);// record that advert has been clicked.
		}else if(TYPE_ACTIVITY.equalsIgnoreCase(showtype)){
			ActivityNavigator.getInstance().startActivity(ctx,
					ActivityCenterScreen.class);
			AdvertiseStore.getInstance(ctx).recordClick(id);// record that advert has been clicked.
		}
	}
	

	@Override
	public String toString() {
		// showtype and adurl are left out of the string form.
		return "AdvertiseNew [id=" + id + ", name=" + name + ", appPic="
				+ apppic + ", apkpath=" + apkpath + ", star=" + star
				+ ", description=" + description + "]";
	}

}
