/*
 * Holds one page of videos with paging counters; videos is a raw list starting empty, and toString
 * omits total and cType.
 */
package cn.ixletro.android.model;

import java.util.ArrayList;

public class VideoList {

	/** 总页数 */
	public int pageCount;

	/** 当前请求页 */
	public int curPage;

	public int total;

	/** 视频队列 */
	public ArrayList videos = new ArrayList();
	
	public String cType;

	@Override
	public String toString() {
		return "VideoList [pageCount=" + pageCount + ", curPage=" + curPage
				+ ", videos=" + videos + "]";
	}

}
