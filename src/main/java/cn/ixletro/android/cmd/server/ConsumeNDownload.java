/*
 * Reacts in the UI to the result of a paid-download charge, choosing by consumecode. 00000 opens
 * the download screen for payvideo. 10001 offers a top-up and hands that same download intent to
 * the navigator's chargefee together with this screen's intent. 10002 offers to reopen the current
 * screen, and any other code shows nothing.
 */
package cn.ixletro.android.cmd.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ixletro.android.activity.ICommonActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.browse.ViewDownloading;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;

import java.io.Serializable;

public class ConsumeNDownload extends JoyConsume {

	private static final long serialVersionUID = 1531172568825630547L;
	/**
	 * Must be set before submission; it is both the download target and the extra passed on to the
	 * next screen.
	 */
	public Video payvideo=null;
	
	@Override
	protected void op() throws Exception {
			
			if(consumecode.equalsIgnoreCase("00000")){
				((ICommonActivity)activity).removeWindow();
				Intent intent = new Intent( activity, ViewDownloading.class);
				// The cast to Serializable is what lets the video travel as an intent extra.
				intent.putExtra("PROPERTY_VIDEO", (Serializable)payvideo);
				activity.startActivity(intent);			
				activity.finish();
			}
			else if(consumecode.equalsIgnoreCase("10001")){
				
				new AlertDialog.Builder( activity ).setTitle("余额不足").setMessage("您的账户余额不足，是否充值")
				.setIcon(R.drawable.smallicon)
				.setPositiveButton("我要充值", new DialogInterface.OnClickListener(){
					
					public void onClick( DialogInterface dialog, int whichButton){
						
						Intent intent = new Intent( activity, ViewDownloading.class);
						intent.putExtra("PROPERTY_VIDEO", (Serializable)payvideo);
						Intent chargeinfo = activity.getIntent();
						HelperFactory.getInstance().getNav().chargefee( activity,intent,chargeinfo);
						((ICommonActivity)activity).removeWindow();
						activity.finish();
						}}
				)
				.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					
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
						// Restarts the current screen's intent, in place of this screen.
						Intent intent=activity.getIntent();
						activity.startActivity(intent);
						((ICommonActivity)activity).removeWindow();
						activity.finish();
						}}).show();
			}
			
			
	}

}
