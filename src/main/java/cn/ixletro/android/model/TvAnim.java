/*
 * Holder for a TV series or animation entry with play urls, view count, division and episode
 * total.
 */
package cn.ixletro.android.model;

/**
 * Represent tv or anim.
 * 
 */
public class TvAnim {
	public String videoid = null;
	public String playurl = null;
	public String playurlsm = null;
	public String pv = null;
	public String division = null;
	public int total;
	
	@Override
	public String toString() {
		return "TvAnim [videoid=" + videoid + ", playurl=" + playurl + ", pv="
				+ pv + ", division=" + division + ", total=" + total + "]";
	}
	
}
