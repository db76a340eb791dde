/*
 * Server switches for ads, push providers, a regional carrier flag and the advert switch.
 */
package cn.ixletro.android.model;

public class ServerConfig {

	public int adstatus;

	public boolean isOpenPush;

	/** true means to use "百度" push, otherwise false */
	public boolean isOpenBaiduPush;
	
	public boolean isOpenMiPush;

	/** 是否是广州联通 */
	public boolean isGZUnicom;

	public boolean isAdvOpen;

	@Override
	public String toString() {
		return "ServerConfig [adstatus=" + adstatus + ", isOpenPush="
				+ isOpenPush + ", isOpenBaiduPush=" + isOpenBaiduPush
				+ ", isOpenMiPush=" + isOpenMiPush + ", isGZUnicom=" + isGZUnicom
				+ ", isAdvOpen=" + isAdvOpen + "]";
	}

}
