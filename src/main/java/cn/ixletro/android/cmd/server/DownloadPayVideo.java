/*
 * Checks whether downloading a video must be paid for, then either starts the download or asks the
 * user to pay. exec() resolves the payment id the same way ChargeFee does and asks the server
 * about the video id. op() opens the download screen at once for code 99999. For any other code it
 * shows the price and, if the user accepts, submits a ConsumeNDownload for the same video and
 * screen.
 */
package cn.ixletro.android.cmd.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ixletro.android.activity.ICommonActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.activity.browse.ViewDownloading;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.JoyPayInfo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;

import java.io.Serializable;

public class DownloadPayVideo extends AbstractOp {
	
	/**
	 * 付费下载异步请求
	 */
	
	private static final long serialVersionUID = -6548589514098810253L;
	public Video payvideo;
	private String consumecode;
	private JoyPayInfo payinfo=new JoyPayInfo();
	
	@Override
	protected void exec() throws Exception {
		if(ServerStub.paidId==null){
			payinfo=HelperFactory.getInstance().getCachedServerStub().retrInformation();
		}else{
			payinfo.paidId=ServerStub.paidId;
		}
		consumecode=HelperFactory.getInstance().getServerStub().isPaidRequired(payinfo.paidId, payvideo.getVideoid());
	}

	@Override
	protected void op() throws Exception {
			if(consumecode.equalsIgnoreCase("99999")){
				((ICommonActivity)activity).removeWindow();
				Intent intent = new Intent( activity, ViewDownloading.class);
				intent.putExtra("PROPERTY_VIDEO", (Serializable)payvideo);
				activity.startActivity(intent);			
				activity.finish();
			}
			else {	
				// The price shown comes from getJoyMoney(), the same value later sent as ja.
				new AlertDialog.Builder( activity ).setTitle("计费视频").setMessage("该视频为收费视频，收费"+payvideo.getJoyMoney()+"激动币，是否继续下载")
						.setIcon(R.drawable.smallicon)
						.setPositiveButton("下载", new DialogInterface.OnClickListener(){
							
							public void onClick( DialogInterface dialog, int whichButton){
								// The charge is submitted as a separate operation carrying the
								// same activity, video id and price, with no call here to wait for
								// its result.
								CmdEngine cmd=HelperFactory.getInstance().getDealer();
								ConsumeNDownload op=new ConsumeNDownload();
								op.activity=activity;
								op.tid=payvideo.getVideoid();
								op.ja = payvideo.getJoyMoney().toString();
								op.payvideo=payvideo;
								cmd.submit(op);
								}}
						)
						.setNegativeButton("取消", new DialogInterface.OnClickListener(){
							
							public void onClick( DialogInterface dialog, int whichButton){
								((ICommonActivity)activity).removeWindow();
								activity.finish();
								}}).show();
			}
			
			
	}
}
