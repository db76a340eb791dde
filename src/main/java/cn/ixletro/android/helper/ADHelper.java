/*
 * Loads two ad settings from the server, one for the home page and one for before playback, and
 * can fetch the before-playback image into a shared bitmap. initADsetting fetches each setting
 * that is still null from the static URLs and updates the server stub's shared progress counters
 * as it goes. Callers then query the settings and the bitmap through the getters. loadFile can
 * fill the same bitmap from a private file instead of the network.
 */
package cn.ixletro.android.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.ixletro.android.entity.PlayBeforeAd;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ADHelper {

	private Bitmap bm;
	
	/**
	 * Null until it is set or fetched; initADsetting fetches only the settings that are still
	 * null, so a value given through setUrlIntroductionPage_ads is never replaced.
	 */
	private PlayBeforeAd normalAD;//自定义广播

	private PlayBeforeAd beforePlay;//播放前广播

	/**
	 * Static URLs read by initADsetting, so they must be set before it runs for any setting that
	 * is still null.
	 */
	public static String urlIPADS;//首页广播
	
	public static String urlPBA;
	
	public static String urlUpdates;
	

	public void setUrlIntroductionPage_ads(PlayBeforeAd urlIntroductionPage_ads) {
		this.normalAD = urlIntroductionPage_ads;
	}

	/**
	 * Every step is added to allsteps before currentstep advances, so the total is known ahead of
	 * progress. With both settings null and the before-play switch on, allsteps and currentstep
	 * each rise by 3. A failed fetch throws out of this method and leaves later steps undone.
	 */
	public void initADsetting() throws Exception {
		if (normalAD == null) {
			HelperFactory.getInstance().getServerStub().progress.allsteps++;
		}

		if (beforePlay == null) {
			HelperFactory.getInstance().getServerStub().progress.allsteps++;
		}

		if (normalAD == null) {
			normalAD = HelperFactory.getInstance().getServerStub().playBeforeAdList(urlIPADS);
			HelperFactory.getInstance().getServerStub().progress.currentstep++;
		}

		if (beforePlay == null) {
			beforePlay = HelperFactory.getInstance().getServerStub().playBeforeAdList(urlPBA);
			HelperFactory.getInstance().getServerStub().progress.currentstep++;
		}

		if (beforePlay != null && beforePlay.getViewflag()) {// 如果开关设置为0，则播放前广播取消
			HelperFactory.getInstance().getServerStub().progress.allsteps++;

			// The image goes into bm, not into a file; a failed download leaves bm as it was, and
			// currentstep still advances.
			getNsaveFile(beforePlay.getAdvimg());

			HelperFactory.getInstance().getServerStub().progress.currentstep++;
		}
	}

	public void setBm(Bitmap b) {
		this.bm = b;
	}

	public Bitmap getBm() {
		return this.bm;
	}

	/**
	 * 首页广播是否开启
	 */
	public boolean isNormalADOn() {
		boolean flag=false;
		
		// The image URL must be longer than 4 characters, so an ad that is switched on but has an
		// empty or very short URL counts as off.
		if( normalAD != null && normalAD.getViewflag() && normalAD.getAdvimg()!=null 
				&&normalAD.getAdvimg().length()>4) {
			
			flag=true;
		} 
		
		return flag;
	}

	/**
	 * 获取首页广播URL
	 * 
	 * @return
	 */
	public String getNormalADUrl() {
		return normalAD == null ? null : normalAD.getAdvimg();
	}

	/**
	 * 判断播放前广播是否开启
	 */
	public boolean isPlayADon() {
		return false;
	}

	/**
	 * 获取播放前广播配置文件
	 */
	public PlayBeforeAd getbeforePlayADsetting() {
		return beforePlay;
	}

	public BitmapDrawable getBeforePlayDrawable() {
		// Null until getNsaveFile or loadFile has set bm; each call wraps the same bitmap in a new
		// drawable using the navigation context's resources.
		return this.bm==null?null: new BitmapDrawable(HelperFactory.getInstance().getNav()
				.getAccessibleContext().getResources(), bm);
	}

	public void getNsaveFile(String imageUrl) {
		InputStream in = null;
		HttpURLConnection conn = null;
		
		// Makes up to 10 attempts and stops early when the thread is interrupted or the network is
		// reported slow; a run with no success leaves bm unchanged.
		for (int i = 0; i < 10; i++) {
			if (Thread.currentThread().isInterrupted()) break;
			
			if(ServerStub.isNetworkSpeedDown()) break;
			
			try {		
				conn = ServerStub.getURLConnection(imageUrl);
				// The read timeout grows each attempt: 1000 ms on the first attempt and 10000 ms
				// on the tenth.
				conn.setReadTimeout((i + 1) * 1000);
				
				int length = conn.getContentLength();
				
				in = conn.getInputStream();
				
				ByteArrayInputStream tmp=HelperFactory.getInstance().getServerStub().fullread(in, length, true);
				this.bm = InnerImageLoader.decodeStream(HelperFactory.getInstance().getNav()
						.getAccessibleContext(), tmp);				

				// The return still runs the finally block, which closes this attempt's stream and
				// connection.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Replaces bm with whatever decodes from the private file BoFangQianGuangGao; any exception is
	 * printed and leaves bm as it was.
	 */
	public void loadFile() {
		FileInputStream input = null;
		try {
			File f = HelperFactory.getInstance().getNav().getAccessibleContext()
					.getFileStreamPath("BoFangQianGuangGao");
			// Creating an empty file first keeps openFileInput from failing when the file has
			// never been written.
			if (!f.exists()) {
				f.createNewFile();
			}
			input = HelperFactory.getInstance().getNav().getAccessibleContext()
					.openFileInput("BoFangQianGuangGao");
			this.bm = InnerImageLoader.decodeStream(HelperFactory.getInstance().getNav().getAccessibleContext(), input);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
