/*
 * Opens the app's screens by building explicit intents and choosing a reuse flag. REORDER_TO_FRONT
 * brings an existing instance forward, SINGLE_TOP reuses one only when it is on top, and
 * NO_HISTORY drops player, payment and external viewer screens from the back stack once they are
 * left. Extras go under fixed string keys that the target activities must read with the same
 * names. Some entries report a statistic through the HelperFactory stat helper, and two submit a
 * command to the shared CmdEngine instead of starting an activity. The three play methods share
 * one path: report, rewrite the host, then pick a player or show an error.
 */
package cn.ixletro.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.activity.JoyApp;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.RootActivity;
import cn.ixletro.android.activity.browse.AutomaticUpdates;
import cn.ixletro.android.activity.browse.DisplayChannel;
import cn.ixletro.android.activity.browse.DisplayChannelDetail;
import cn.ixletro.android.activity.browse.DownloadPayVideoActivity;
import cn.ixletro.android.activity.browse.FavoriteView;
import cn.ixletro.android.activity.browse.FirstView;
import cn.ixletro.android.activity.browse.RankView;
import cn.ixletro.android.activity.browse.Search;
import cn.ixletro.android.activity.browse.Searchresult;
import cn.ixletro.android.activity.browse.Subject;
import cn.ixletro.android.activity.browse.SubjectVideo;
import cn.ixletro.android.activity.browse.SubjectView;
import cn.ixletro.android.activity.browse.TV_Channel;
import cn.ixletro.android.activity.browse.Variety_Channel;
import cn.ixletro.android.activity.browse.ViewDownloaded;
import cn.ixletro.android.activity.browse.ViewDownloading;
import cn.ixletro.android.activity.misc.ContactUS;
import cn.ixletro.android.activity.misc.CopyRight;
import cn.ixletro.android.activity.misc.InformationInterface;
import cn.ixletro.android.activity.misc.RechargeFee;
import cn.ixletro.android.activity.misc.RecommendSites;
import cn.ixletro.android.activity.play.PlayBufferedVideoActivity;
import cn.ixletro.android.activity.play.PlayDirectVideoActivity;
import cn.ixletro.android.activity.play.PlayPayVideoActivity;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.cmd.server.DispSearchHotkeys;
import cn.ixletro.android.cmd.server.DispSubject;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.entity.TvAnim;
import cn.ixletro.android.entity.Video;

import java.io.Serializable;

/**
 * Holds no fields, so calls do not depend on one another or on the order they are made in.
 */
public class BrowserNav {

	/**
	 * 浏览频道
	 * @param activity
	 */
	public void browseChannels(AbstractActivity activity) {
		Intent intent = new Intent(activity, DisplayChannel.class);
		// REORDER_TO_FRONT brings an existing channel screen forward rather than stacking a second
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);		
		// The statistic label comes from string resources looked up through getAccessibleContext
		// rather than through the passed activity.
		HelperFactory.getInstance()
		.getStatHelper()
		.stat(getAccessibleContext().getResources().getString(R.string.styleBox), true);
	}
	
	//专题入口
	public void intosubject(AbstractActivity activity) {
		// A caller holding an AbstractActivity reference reaches this overload and opens the list
		// directly; one typed only as Activity reaches intosubject(Activity), which goes through a
		// command instead.
		Intent intent = new Intent(activity, SubjectView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		HelperFactory.getInstance().getStatHelper().stat(Constants.SUBJECT_LIST, true);
	}
	//排行榜入口
	public void intoRank(AbstractActivity activity) {
		// Unlike the other list entries, opening the rank view records no statistic.
		Intent intent = new Intent(activity, RankView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
	
	/**
	 * 搜索
	 * @param activity
	 * @param key
	 */
	public void searchVideo(AbstractActivity activity, String key) {
		// The keyword is passed unchecked, so a null or empty key reaches Searchresult as it is.
		Intent intent = new Intent(activity, Searchresult.class);
		intent.putExtra("BUNDLE_KEYWORD", key);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
	
	/**
	 * Opens the search screen directly; the Activity overload below submits DispSearchHotkeys to
	 * the command engine instead, and the caller's static argument type decides which one runs.
	 */
	public void searchHotkeys(AbstractActivity activity) {
		Intent intent = new Intent(activity, Search.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
	
	/**
	 * 浏览下载页面
	 * @param ctx
	 */
	public void browseDownloaded(Context ctx){
		Intent intent = new Intent(ctx, ViewDownloaded.class);
		// REORDER_TO_FRONT here and in browseDownloading means switching between the two download
		// lists brings the existing screens forward instead of stacking new ones.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ctx.startActivity(intent);
	}
	
	/**
	 * 进入正在下载页
	 * @param ctx
	 */
	public void browseDownloading(Context ctx){
        Intent intent = new Intent(ctx,
        		ViewDownloading.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ctx.startActivity(intent);
	}
	
	/**
	 * The context is unused; exit closes activities through the tracker's finishAllActivity rather
	 * than finishing only the caller.
	 */
	public void exit(Context ctx) {
		HelperFactory.getInstance().getActivityTracker().finishAllActivity();
	}
	
	public void intoFirstView(Activity activity){
		Intent intent=new Intent(activity,FirstView.class);
		// setFlags replaces any flags on the intent, which has none yet, so here it gives the same
		// result as addFlags.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		HelperFactory.getInstance().getStatHelper().stat(Constants.FIRSTVIEWSECTION, true);
	}

	public void intoChannel(Activity activity, String channelid){
	  	Intent intent=new Intent(activity,DisplayChannelDetail.class);
	  	intent.putExtra("BUNDLE_CHANNELLIST", channelid);
		// SINGLE_TOP reuses the detail screen only when it is already on top; opened from any
		// other screen, a new detail screen is stacked with the new channel id.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		// Records FIRSTVIEWSECTION, the same key as intoFirstView.
		HelperFactory.getInstance().getStatHelper().stat(Constants.FIRSTVIEWSECTION, true);
	}
	
	public void intoVarietyChannel(Activity activity, String url){
		Intent intent=new Intent(activity,Variety_Channel.class);
		// The url goes under BUNDLE_VARIETYLLIST, the same key intoTVChannel uses for TV_Channel.
		intent.putExtra("BUNDLE_VARIETYLLIST", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)	;
		activity.startActivity(intent);
	}
    
	public void intoTVChannel(Activity activity, String url){
        Intent intent=new Intent(activity,TV_Channel.class);
        intent.putExtra("BUNDLE_VARIETYLLIST", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
	}
	
	public void intoJoyBrowsers(Activity activity){
		// Delegates a fixed site address to intoBrowsers, so it opens in whatever app handles the
		// VIEW action.
		intoBrowsers(activity, "http://m.videosite.example");
	}
	
	public void intoBrowsers(Activity activity, String url){
		Uri uri = Uri.parse(url);   
       // The implicit VIEW action with the parsed URI lets the system choose the browser;
       // NO_HISTORY drops that screen from the back stack once the user leaves it.
       Intent intent= new Intent("android.intent.action.VIEW", uri);
       intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
       activity.startActivity(intent);
		
	}

	public void intosubject(Activity activity){

		// Nothing opens here directly; DispSubject receives the calling activity and is handed to
		// the engine, which decides what is shown.
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispSubject op = new DispSubject();
		op.activity = activity;
		cmd.submit(op);	
	
	}
	
    public void intosubjectvideo(Activity activity,String url,String title){
		
		// No flags are set, so each call stacks a new SubjectVideo screen with its own url and
		// title.
		Intent intent=new Intent(activity,SubjectVideo.class);
		intent.putExtra("BUNDLE_SUBJECTVIDEOLIST", url);
		intent.putExtra("BUNDLE_SUBJECTTITLE", title);
		activity.startActivity(intent);
	}
    
    public void intosubjectTVAnim(Activity activity,Category category){
    
    	// Also flagless, so each category opens its own Subject screen.
    	Intent intent=new Intent (activity,Subject.class);
    	intent.putExtra("BUNDLE_SUBJECT", category);
    	activity.startActivity(intent);
    }


    
    public void playVideoinVideoView(Context ctx, String url, Video v){
    	// The statistic address embeds the video id and the original url, not the host-rewritten
    	// one; Uri.encode escapes characters such as & and = so the play url stays a single query
    	// value.
    	String staturl = "http://m.videosite.example/pps/download?pg=t&gd=82&cd=34538&nd=302243&fd=115&rd="+v.getVideoid()+"&downurl="+Uri.encode(url);
    	HelperFactory.getInstance().getStatHelper().stat(staturl, false);
    	
    	// The player receives this rewritten address, not the url the caller passed.
    	String s = HelperFactory.getInstance().getDNSHelper().replaceHostUrl(url);
    	
    	// A null result or one under 4 characters shows the error dialog; for example "/a" (2
    	// characters) fails, while "/a.mp4" passes and goes to the direct player.
    	if(s!=null&&s.length()>=4){
    		Intent intent;
    		// A local file path (FileHandler's, starting with "/") selects direct playback; every
    		// other address goes to the buffered player.
    		if(s.startsWith("/")){
		   	intent=new Intent(ctx,PlayDirectVideoActivity.class);
    		}else{
    		intent=new Intent(ctx,PlayBufferedVideoActivity.class);	
    		}
		   	// setFlags leaves NO_HISTORY as the only flag, so the player is not kept in the back
		   	// stack after it is left.
		   	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    intent.putExtra("BUNDLE_PLAYURL", s);
		    // The cast selects the Serializable overload of putExtra for the Video.
		    intent.putExtra("PROPERTY_VIDEO",(Serializable)v);
		    ctx.startActivity(intent);
    	}else{
		    // The dialog is built on the given context; the empty listener leaves the positive
		    // button to its default of closing the dialog.
		    new AlertDialog.Builder(ctx)
			.setTitle("错误").setMessage("播放地址不正确")
			.setIcon(R.drawable.smallicon)
			.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();    		
    	}
    }

    public void playVideoinVideoView3(Context ctx, String url, TvAnim v){
     	// Same flow as playVideoinVideoView for a TvAnim; its extra is stored without a cast, so
     	// the putExtra overload follows TvAnim's declared type.
     	String staturl = "http://m.videosite.example/pps/download?pg=t&gd=82&cd=34538&nd=302243&fd=115&rd="+v.getVideoid()+"&downurl="+Uri.encode(url);
    	HelperFactory.getInstance().getStatHelper().stat(staturl, false);
    	
    	String s = HelperFactory.getInstance().getDNSHelper().replaceHostUrl(url);
    	
    	if(s!=null&&s.length()>=4){
    		Intent intent;
    		if(s.startsWith("/")){
		   	intent=new Intent(ctx,PlayDirectVideoActivity.class);
    		}else{
    		intent=new Intent(ctx,PlayBufferedVideoActivity.class);	
    		}
		   	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    intent.putExtra("BUNDLE_PLAYURL", s);
		    intent.putExtra("PROPERTY_VIDEO",v);
		    ctx.startActivity(intent);
    	}else{
		    new AlertDialog.Builder(ctx)
			.setTitle("错误").setMessage("播放地址不正确")
			.setIcon(R.drawable.smallicon)
			.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();    		
    	}    
     	
    }
    
    /**
     * Same flow as playVideoinVideoView for a News item, with the same length and local-path rules.
     */
    public void playVideoinVideoView2(Context ctx, String url, News v){
	 	String staturl = "http://m.videosite.example/pps/download?pg=t&gd=82&cd=34538&nd=302243&fd=115&rd="+v.getVideoid()+"&downurl="+Uri.encode(url);
    	HelperFactory.getInstance().getStatHelper().stat(staturl, false);
    	
    	String s = HelperFactory.getInstance().getDNSHelper().replaceHostUrl(url);
    	
    	if(s!=null&&s.length()>=4){
    		Intent intent;
    		if(s.startsWith("/")){
		   	intent=new Intent(ctx,PlayDirectVideoActivity.class);
    		}else{
    		intent=new Intent(ctx,PlayBufferedVideoActivity.class);	
    		}
		   	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    intent.putExtra("BUNDLE_PLAYURL", s);
		    // The News item uses the same PROPERTY_VIDEO key as the Video and TvAnim versions.
		    intent.putExtra("PROPERTY_VIDEO",v);
		    ctx.startActivity(intent);
    	}else{
		    new AlertDialog.Builder(ctx)
			.setTitle("错误").setMessage("播放地址不正确")
			.setIcon(R.drawable.smallicon)
			.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();    		
    	}
    	
    }
    
	public void searchVideo(Activity activity, String key) {
		// Builds the same intent as searchVideo(AbstractActivity, String); the static type of the
		// caller's argument decides which overload runs.
		Intent intent = new Intent(activity, Searchresult.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    intent.putExtra("BUNDLE_KEYWORD", key);
		activity.startActivity(intent);
	}
	
	public void searchHotkeys(Activity activity) {
		// Unlike the AbstractActivity overload, this does not open Search here; DispSearchHotkeys
		// gets the activity and is submitted to the engine.
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispSearchHotkeys op = new DispSearchHotkeys();
		op.activity = activity;
		cmd.submit(op);
	}	
	
	/**
	 * 播放收费文件
	 * @param ctx
	 * @param v
	 */
	public void playPayVideo(Context ctx, Video v){
		// No address check or DNS rewrite happens here: the whole Video goes to the pay player,
		// and NO_HISTORY keeps that player out of the back stack.
		Intent intent=new Intent(ctx,PlayPayVideoActivity.class);
		intent.putExtra("PROPERTY_VIDEO", (Serializable)v);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		ctx.startActivity(intent);
	} 

	/**
	 * 下载收费文件
	 * @param ctx
	 * @param v
	 */
	public void downloadPayVideo(Context ctx, Video v){
		// Same shape as playPayVideo, but the target is the paid download screen.
		Intent intent=new Intent(ctx,DownloadPayVideoActivity.class);
		intent.putExtra("PROPERTY_VIDEO", (Serializable)v);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		ctx.startActivity(intent);
	}    

	public void chargefee(Context ctx, Intent success, Intent failed){
		// The success and failure intents are nested unchanged as extras under CHARGE_POST_SUCCESS
		// and CHARGE_POST_FAILED for RechargeFee to read.
		Intent intent=new Intent(ctx,RechargeFee.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    intent.putExtra("CHARGE_POST_SUCCESS", success);
	    intent.putExtra("CHARGE_POST_FAILED", failed);
		ctx.startActivity(intent);
	}
	
	public void showcopyright(Context ctx){
		Intent intent=new Intent(ctx,CopyRight.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ctx.startActivity(intent);
	}
	
	public void contactus(Context ctx){
		Intent intent=new Intent(ctx,ContactUS.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ctx.startActivity(intent);
	}	
	
	public void recommendsites(Context ctx){
	  Intent intent=new Intent(ctx, RecommendSites.class);
	  intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	  ctx.startActivity(intent);	
	}	

	public void showInformation(Context ctx){
      Intent intent=new Intent(ctx, InformationInterface.class);	
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      ctx.startActivity(intent);
	}
	
	public void FavoriteViews(Context ctx) {
		Intent intent = new Intent(ctx, FavoriteView.class);
		// addFlags on a fresh intent gives the same single REORDER_TO_FRONT flag as the setFlags
		// calls above.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ctx.startActivity(intent);		
	}
	


	public void automaticUpdates(Context ctx, String url) {
		// The update address goes under the key "Update address", space included; no flag is set,
		// so each call starts a new screen.
		Intent intent = new Intent(ctx, AutomaticUpdates.class);
		intent.putExtra("Update address", url);
		ctx.startActivity(intent);
	}
	
	

	/**
	 * 获取Context，通常用于Dialog这类需要Context的显示需求
	 * @return
	 */
	public Context getAccessibleContext() {
		// Prefers the root activity when set, otherwise the tracker's guess at the top activity,
		// otherwise (before any activity, as when the other version starts) the application;
		// used for dialogs and resource lookups.
		if (RootActivity.activity != null) {
			return RootActivity.activity;
		} else if (HelperFactory.getInstance().getActivityTracker().getPossibleTop() != null) {
			return HelperFactory.getInstance().getActivityTracker().getPossibleTop();
		} else {
			// When neither activity is available, the application context from JoyApp is returned,
			// which is enough for resource lookups such as the label in browseChannels.
			return JoyApp.getContext();
		}
	}
}
