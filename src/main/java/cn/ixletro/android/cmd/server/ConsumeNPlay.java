/*
 * Reacts in the UI to the result of a paid-play charge, choosing by consumecode. On 00000 it plays
 * payvideo. The stream is picked here when on Wi-Fi, in a single-version build or when no qv url
 * exists; otherwise the user chooses a quality. 10001 offers a top-up that leads on to a post-play
 * screen. 10002 offers to reopen the current screen, and other codes show nothing.
 */
package cn.ixletro.android.cmd.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ixletro.android.activity.ICommonActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.play.PostPlayPayVideoActivity;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;

import java.io.Serializable;

public class ConsumeNPlay extends JoyConsume {

	private static final long serialVersionUID = 5742866463621752175L;
	public Video payvideo=null;
	
	@Override
	protected void op() throws Exception {
			
			if(consumecode.equalsIgnoreCase("00000")){
				((ICommonActivity)activity).removeWindow();
				// Example: on mobile data, in a multi-version build, with a qv url present, all
				// three tests are false and the quality dialog is shown; if any one holds,
				// playurl264 is played directly.
				if(ServerStub.isWifiConnected(activity)||!Constants.IS_Multi_Version||payvideo.getPlayurl_mp4_qv()==null){
					// The screen is finished before playback starts. The finishing activity is still
					// used as the context for navigation.
					activity.finish();
					HelperFactory.getInstance().getNav().playVideoinVideoView(activity, payvideo.getPlayurl264(), payvideo);
				}else{
					// The quality dialog lives on this screen, so the screen is finished only when the
					// dialog goes, after a choice or when it is left.
					// Each button plays a different url of the same video: hd, qv or sm.
					new AlertDialog.Builder( activity ).setTitle("清晰度选择").setMessage("请选择适合您的清晰度")
					.setIcon(R.drawable.smallicon)
					.setPositiveButton("高清版", new DialogInterface.OnClickListener(){
						
						public void onClick( DialogInterface dialog, int whichButton){
							HelperFactory.getInstance().getNav().playVideoinVideoView(activity, payvideo.getPlayurl_mp4_hd(), payvideo);
							}}
					)
					.setNeutralButton("清晰版", new DialogInterface.OnClickListener(){
						
						public void onClick( DialogInterface dialog, int whichButton){
							HelperFactory.getInstance().getNav().playVideoinVideoView(activity, payvideo.getPlayurl_mp4_qv(), payvideo);
							}}
					)
					.setNegativeButton("流畅版", new DialogInterface.OnClickListener(){
						
						public void onClick( DialogInterface dialog, int whichButton){
							HelperFactory.getInstance().getNav().playVideoinVideoView(activity, payvideo.getPlayurl_mp4_sm(), payvideo);
							}}).show().setOnDismissListener(new DialogInterface.OnDismissListener(){
								
								public void onDismiss(DialogInterface dialog){
									activity.finish();
								}});
				}
					
			}
			else if(consumecode.equalsIgnoreCase("10001")){
				
				new AlertDialog.Builder( activity ).setTitle("余额不足").setMessage("您的账户余额不足，是否充值")
				.setIcon(R.drawable.smallicon)
				.setPositiveButton("我要充值", new DialogInterface.OnClickListener(){
					
					public void onClick( DialogInterface dialog, int whichButton){
						
						Intent intent = new Intent( activity, PostPlayPayVideoActivity.class);
						intent.putExtra("PROPERTY_VIDEO", (Serializable)payvideo);
						// NO_HISTORY keeps the post-play screen off the back stack once the user
						// leaves it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						Intent chargeinfo = activity.getIntent();
						// The top-up receives the post-play intent and this screen's own intent.
						HelperFactory.getInstance().getNav().chargefee( activity,intent,chargeinfo);
						((ICommonActivity)activity).removeWindow();
						activity.finish();
						}}
				)
				.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					
					// Cancelling closes the screen without charging or playing.
					public void onClick( DialogInterface dialog, int whichButton){
						((ICommonActivity)activity).removeWindow();
						activity.finish();
						
						}}).show();
			}
			else if(consumecode.equalsIgnoreCase("10002")){
				new AlertDialog.Builder( activity ).setTitle("系统错误").setMessage("系统错误，请稍后再试")
				.setIcon(R.drawable.smallicon)
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					
					public void onClick( DialogInterface dialog, int whichButton){
						// The same intent is started again before finish(), so the screen is
						// replaced by a fresh copy of itself.
						Intent intent=activity.getIntent();
						activity.startActivity(intent);
						((ICommonActivity)activity).removeWindow();
						activity.finish();
						}}).show();
			}
			
			
	}

}
